/*
 * Shows one report of the current activity as a scrolling grid whose cells come from native code.
 * The constructor loads the per-report details and the first report's column format, and
 * updateReportData switches to another report and reloads the format. Position 0 is a header row
 * built from the format. Each later position is a data row whose cells are read from a 256-entry
 * buffer that getReportCell refills one block at a time, with mSavedOffset tracking which block is
 * held. A tap on a data row reports its zero-based data row index to OnGridRowClickListener.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class eValueMaxGridViewAdapter extends RecyclerView.Adapter<eValueMaxGridViewAdapter.ViewHolder> {

    // Native methods
    public native boolean getReportDetails(int ActivityNo, JniReportInterface [] ReportDetails);
    /**
     * The adapter reads the results from the arrays passed in, so every slot must hold an object
     * before a call, as the constructor arranges.
     */
    public native boolean getReportFormat(int ActivityNo, int ReportNo, JniReportInterface [] ReportFormat);
    public native boolean getReportCell(int ActivityNo, int ReportNo, int RecordNo, JniReportInterface [] ReportText);

    public interface OnGridRowClickListener {
        void onGridRowClick(int index);
    }

    // State variables
    public int mCurrentRep;
    private final eValueMaxActivity mActivity;
    /**
     * Data rows of the current report plus one header row.
     */
    private int mItemCount = 0;
    private int mNoOfCols = 0;
    /**
     * Cells per buffer block: the largest multiple of the column count up to 256, so a block never
     * splits a row; with 7 columns it is 36 × 7 = 252.
     */
    private int mMaxCells = 0;

    /**
     * Block index whose cells are in mReportCells; -1 means none, so the next data bind fetches.
     */
    private int mSavedOffset = -1;

    // Arrays for JNI data
    private final int [] mColWidth = new int[256];
    /**
     * Per-report entries indexed by report number: mFieldNo gives the column count and
     * mNoOfGridRows the data row count.
     */
    private final JniReportInterface [] mReportDetails = new JniReportInterface[256];
    /**
     * Per-column format of the current report: header text in mHeaderOrBuffer and width in
     * mDispWidth.
     */
    private final JniReportInterface [] mReportFormat = new JniReportInterface[256];
    /**
     * One block of cells, row after row, mNoOfCols entries per row.
     */
    private final JniReportInterface [] mReportCells = new JniReportInterface[256];

    private final OnGridRowClickListener mListener;
    private final int mIndex;
    private final int colorFirstScroll;
    private final int colorSecondScroll;
    private final int colorText;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout rowLayout;

        public ViewHolder(@NonNull View itemView, LinearLayout rowLayout) {
            super(itemView);
            this.rowLayout = rowLayout;
        }
    }

    /**
     * Every native call reads mActivity.mActivityNo, so the activity must have it set before the
     * adapter is built; report 0 is shown first.
     */
    public eValueMaxGridViewAdapter(eValueMaxActivity activity, OnGridRowClickListener listener, int index) {
        mActivity = activity;
        mListener = listener;
        mIndex = index;
        mCurrentRep = 0;

        // Pre-initialize JNI arrays
        for (int i = 0; i < 256; i++) {
            mReportDetails[i] = new JniReportInterface();
            mReportFormat[i] = new JniReportInterface();
            mReportCells[i] = new JniReportInterface();
        }

        colorFirstScroll = ContextCompat.getColor(mActivity, R.color.colorFirstScroll);
        colorSecondScroll = ContextCompat.getColor(mActivity, R.color.colorSecondScroll);
        colorText = ContextCompat.getColor(mActivity, R.color.colorText);

        // JNI: Get report details
        JniCrashGuard.safeJniCall("getReportDetails",
                () -> getReportDetails(mActivity.mActivityNo, mReportDetails)
        );

        // Both counts come from report 0's details entry, which getReportDetails has just filled.
        mNoOfCols = mReportDetails[mCurrentRep].mFieldNo;
        mItemCount = mReportDetails[mCurrentRep].mNoOfGridRows + 1;

        // JNI: Get report format
        JniCrashGuard.safeJniCall("getReportFormat",
                () -> getReportFormat(mActivity.mActivityNo, mCurrentRep, mReportFormat)
        );

        mMaxCells = (256 / mNoOfCols) * mNoOfCols;
        for (int col = 0; col < mNoOfCols; col++) {
            // Fractional display widths are truncated to whole pixels for the cell layout params.
            mColWidth[col] = (int) mReportFormat[col].mDispWidth;
        }
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * A row holds one cell per column, so rows built for another report's column count are not
     * rebound for this one.
     */
    @Override
    public int getItemViewType(int position) {
        return mNoOfCols;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is its own horizontal scroll view around a LinearLayout of one TextView per
        // column, so a wide row scrolls sideways by itself; the holder keeps the inner layout for
        // binding.
        Context context = parent.getContext();
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(true);
        scrollView.setFillViewport(true);
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(6, 6, 6, 6);

        for (int col = 0; col < mNoOfCols; col++) {
            TextView cell = new TextView(context);
            cell.setLayoutParams(new LinearLayout.LayoutParams(mColWidth[col], LinearLayout.LayoutParams.WRAP_CONTENT));
            cell.setPadding(8, 8, 24, 8);
            cell.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rowLayout.addView(cell);
        }
        scrollView.addView(rowLayout);
        return new ViewHolder(scrollView, rowLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The header takes its text from the format buffer, not the cell buffer, so it needs no
        // fetch.
        if (position == 0) {
            // Header row
            for (int col = 0; col < mNoOfCols; col++) {
                String headerText = mReportFormat[col].mHeaderOrBuffer;
                TextView headerCell = (TextView) holder.rowLayout.getChildAt(col);
                headerCell.setText(headerText != null ? headerText.trim() : "");
                headerCell.setTextColor(colorText);
                headerCell.setBackgroundColor(Color.WHITE);
            }
        } else {
            // Data rows
            int rowOffset = position - 1;
            // Which block holds this row: with 7 columns and 252 cells per block, row 40 starts at
            // cell 280, giving block 1.
            int blockOffset = (rowOffset * mNoOfCols) / mMaxCells;
            if (blockOffset != mSavedOffset) {
                // Only a row in another block triggers a fetch; on failure mSavedOffset stays
                // unchanged, the row keeps whatever text its views had, no click listener is set,
                // and a later bind in this block tries again.
                if (!getReportCell(mActivity.mActivityNo, mCurrentRep, rowOffset, mReportCells)) {
                    return;
                }
                mSavedOffset = blockOffset;
            }
            // Where the row's first cell sits in the block: 280 % 252 = 28, so row 40 reads cells
            // 28 to 34.
            int readOffset = (rowOffset * mNoOfCols) % mMaxCells;

            for (int col = 0; col < mNoOfCols; col++) {
                String cellText = mReportCells[readOffset + col].mHeaderOrBuffer;
                TextView dataCell = (TextView) holder.rowLayout.getChildAt(col);
                dataCell.setText(cellText != null ? cellText.trim() : "");
                dataCell.setTextColor(colorText);
                // Odd positions, starting with the first data row, use colorFirstScroll; even ones
                // use colorSecondScroll.
                dataCell.setBackgroundColor(position % 2 == 1 ? colorFirstScroll : colorSecondScroll);
            }
        }

        // Row click (for all rows except header)
        holder.rowLayout.setOnClickListener(v -> {
            // The lambda captures the bound position; the header at 0 reports nothing and position
            // n reports n - 1.
            if (mListener != null && position > 0) {
                mListener.onGridRowClick(position - 1);
            }
        });
    }

    /**
     * Hides the soft keyboard for the window holding the given view; does nothing if the input
     * method service is unavailable.
     */
    protected void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void updateReportData(int newReportIndex) {
        // Asking for the report already shown returns at once, with no reload.
        if (newReportIndex == mCurrentRep) {
            return;
        }
        mCurrentRep = newReportIndex;

        // Update grid metadata
        mNoOfCols = mReportDetails[mCurrentRep].mFieldNo;
        // Counts come from the details the constructor loaded; only the format is fetched again.
        mItemCount = mReportDetails[mCurrentRep].mNoOfGridRows + 1;

        // JNI: Get updated format for new report
        JniCrashGuard.safeJniCall("getReportFormat",
                () -> getReportFormat(mActivity.mActivityNo, mCurrentRep, mReportFormat)
        );

        mMaxCells = (256 / mNoOfCols) * mNoOfCols;

        for (int col = 0; col < mNoOfCols; col++) {
            mColWidth[col] = (int) mReportFormat[col].mDispWidth;
        }
        // The held block was cut for the previous report, so the next data bind must fetch again;
        // nothing here notifies the RecyclerView that rows changed.
        mSavedOffset = -1;
    }
}
