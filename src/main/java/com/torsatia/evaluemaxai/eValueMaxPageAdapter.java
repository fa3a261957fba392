/*
 * Supplies the pages of a FragmentStatePagerAdapter for eValueMaxActivity, choosing the page kind
 * from the activity's mMode. 'S' pages are eValueMaxUI fragments, and other modes get
 * eValueMaxGrid fragments. Page counts come from the activity, and titles are read from arrays in
 * eApp that a native call fills before each title is read. refreshAdapter forces every existing
 * page to be rebuilt by having getItemPosition report POSITION_NONE for the length of one
 * notifyDataSetChanged call.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class eValueMaxPageAdapter extends FragmentStatePagerAdapter {
    // Tab title resources
    private static final int[] TAB_TITLES = new int[]{ R.string.tab_main, R.string.tab_details };

    private final Context mContext;
    eValueMaxActivity mActivity;
    private boolean mRefresh;  // Flag to manage refresh state

    /**
     * Constructor for eValueMaxPageAdapter.
     *
     * @param context        The context of the adapter.
     * @param fm             The FragmentManager for managing fragments.
     * @param activity       The activity associated with the pager.
     */
    public eValueMaxPageAdapter(Context context, FragmentManager fm, eValueMaxActivity activity) {
        super(fm);
        mContext = context;
        mActivity = activity;
    }

    /**
     * Returns the Fragment associated with a specified position in the adapter.
     *
     * @param position The position of the fragment to return.
     * @return The fragment at the given position.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // 'S' builds an input page; any other mode builds a grid, including 'H', which getCount
        // counts like 'S'.
        if (mActivity.mMode == 'S') {
            eValueMaxUI ui = eValueMaxUI.newInstance(position);
            ui.setActivity(mActivity);
            return ui;
        }
        else {
            // Grid pages are numbered from 500, so page 0 becomes 500 and page 2 becomes 502.
            eValueMaxGrid grid = eValueMaxGrid.newInstance(position + 500);
            grid.setActivity(mActivity);
            return grid;
        }
    }

    /**
     * Refreshes the adapter by notifying data set change and updating the refresh flag.
     *
     * @param bRefresh The flag to indicate whether to refresh or not.
     */
    public void refreshAdapter(boolean bRefresh) {
        mRefresh = bRefresh;
        // The pager asks for every page's position within this call, so the flag holds for all
        notifyDataSetChanged();
        // Cleared straight away, so later position lookups go back to using each fragment's
        // mPosition.
        mRefresh = false;
    }

    /**
     * Returns the position of the fragment for FragmentStatePagerAdapter to manage.
     *
     * @param object The fragment to determine the position for.
     * @return The position of the fragment.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (mRefresh) {
            // POSITION_NONE makes the pager remove this fragment and ask getItem for a new one.
            return POSITION_NONE; // Forces a refresh by returning POSITION_NONE
        }
        // Every page object must be an eValueMaxFragment or the cast throws; a negative mPosition
        // is treated as a page that no longer exists.
        eValueMaxFragment fragment = (eValueMaxFragment) object;
        int position = fragment.mPosition;
        return position >= 0 ? position : POSITION_NONE;
    }

    /**
     * Returns the page title for the tab at the specified position.
     *
     * @param position The position of the tab.
     * @return The title of the tab at the specified position.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The native call runs on every title request, before mUI is indexed, so position must be
        // within eApp's mUI array.
        if (mActivity.mMode == 'S') {
            // Run JNI call through the crash guard
            JniCrashGuard.safeJniCall("callOption", () ->
                    getPageHeaders(mActivity.mActivityNo, eApp.get().getUI(1)));

            return eApp.get().mUI[position].mPrompt;
        }
        else {
            // Report mode reads its title from eApp.mRI after the native call, so position must be
            // within that array.
            JniCrashGuard.safeJniCall("getReportDetails", () ->
                    getReportDetails(mActivity.mActivityNo, eApp.get().mRI));

            return eApp.get().mRI[position].mRepName;
        }
    }

    /**
     * Returns the total number of pages in the adapter.
     *
     * @return The count of pages.
     */
    @Override
    public int getCount() {
        // 'S' and 'H' count pages and every other mode counts reports, both as held by the
        // activity.
        if ((mActivity.mMode == 'S') || (mActivity.mMode == 'H'))
            return mActivity.mNoOfPages;
        else
            return mActivity.mNoOfReports;
    }

    public native boolean getReportDetails(int nActivityID, JniReportInterface[] mRI);

    public native boolean getPageHeaders(int nActivityID, JniUserInterface[] mUI);
}
