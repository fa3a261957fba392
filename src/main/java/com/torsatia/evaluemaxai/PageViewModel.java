/*
 * Keeps a page index in LiveData and derives a "Page n" label from it, so observers of mIndex or
 * getText see each new setIndex.
 */
package com.torsatia.evaluemaxai;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

/**
 * Holds the page index of one eValueMaxFragment; eValueMaxUI rebuilds its page when it changes.
 */
public class PageViewModel extends ViewModel {
    public final MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    private final LiveData<String> mText = Transformations.map(mIndex, index -> "Page " + index);

    public void setIndex(int index) {
        // LiveData.setValue must run on the main thread, so setIndex must be called from there.
        mIndex.setValue(index);
    }

    public LiveData<String> getText() {
        return mText;
    }
}
