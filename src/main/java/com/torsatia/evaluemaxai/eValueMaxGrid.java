/*
 * Shows one report page as a RecyclerView whose adapter loads the report for this page's index. A
 * row tap is wrapped, with the activity number and page index, in a GridInteractionContext and
 * passed to the listener the host set; if no listener is set, the tap is dropped. The host can
 * call refreshGridData later to switch the page shown, which reloads and redraws the adapter.
 */
package com.torsatia.evaluemaxai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One report page: the report of this page's index in a grid, whose row clicks go to the
 * listener (the hosting eValueMaxActivity).
 */
public class eValueMaxGrid extends eValueMaxFragment {
    private OnListFragmentInteractionListener mListener;
    private eValueMaxGridViewAdapter mGridAdapter;

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(GridInteractionContext context);
    }

    public static eValueMaxGrid newInstance(int index) {
        eValueMaxGrid fragment = new eValueMaxGrid();
        // The page index is kept as eValueMaxFragment keeps it.
        fragment.setArguments(eValueMaxFragment.newInstance(index).getArguments());
        return fragment;
    }

    public void setOnListFragmentInteractionListener(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPosition starts as the page from the arguments, and refreshGridData moves it later.
        mPosition = mIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        // If no activity was set before, the host is used; a host of any other class throws
        // ClassCastException.
        if (mActivity == null)
            setActivity((eValueMaxActivity) getActivity());
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_grid, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mGridAdapter = new eValueMaxGridViewAdapter(mActivity, row -> {
            if (mListener != null)
                mListener.onListFragmentInteraction(
                        new GridInteractionContext(getActivityNo(), mIndex, row));
        }, mIndex);
        // The data is loaded before the adapter is attached, so the first layout already has rows.
        mGridAdapter.updateReportData(mIndex);
        list.setAdapter(mGridAdapter);
        return list;
    }

    /**
     * Shows the report of the given page. An instance with no view yet only records the page.
     */
    public void refreshGridData(int position) {
        mPosition = position;
        if (mGridAdapter == null)
            return;
        mGridAdapter.updateReportData(position);
        // notifyDataSetChanged redraws every row, because the whole report may differ.
        mGridAdapter.notifyDataSetChanged();
    }
}
