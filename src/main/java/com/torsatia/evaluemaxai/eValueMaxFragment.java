package com.torsatia.evaluemaxai;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

/**
 * Base page fragment. Its page index comes from the "set_no" argument.
 */
public class eValueMaxFragment extends Fragment {
    private static final String SET_NO = "set_no";
    protected int mPosition;
    protected int mActivityNo;
    protected int mID;
    private PageViewModel mPageViewModel;
    protected int mIndex = 0;
    protected ViewGroup mContainer;
    protected eValueMaxActivity mActivity;

    public static eValueMaxFragment newInstance(int index) {
        eValueMaxFragment fragment = new eValueMaxFragment();
        Bundle bundle = new Bundle();
        // Indexes from 500 up are stored minus 500, so 503 and 3 give the same page.
        bundle.putInt(SET_NO, index >= 500 ? index - 500 : index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * getActivityNo returns -1 until this is called. This method always returns true.
     */
    public boolean setActivity(eValueMaxActivity activity) {
        mActivity = activity;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment.
        mPageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Without arguments, mIndex stays 0.
        if (getArguments() != null)
            mIndex = getArguments().getInt(SET_NO);
    }

    // Getter for page index
    public int getPageIndex() {
        return mIndex;
    }

    /**
     * Returns the activity number, or -1 if no activity is set.
     */
    public int getActivityNo() {
        if (mActivity != null)
            return mActivity.mActivityNo;
        return -1;
    }

    /**
     * Generic label for controllers.
     * You can override this in child fragments for better naming.
     */
    public String getFragmentLabel() {
        return getClass().getSimpleName();
    }

    /**
     * Called when a grid item is selected.
     * Override in subclasses to handle actual grid item actions.
     */
    public void onGridItemSelected(int position) {
        // Default: do nothing
    }
}
