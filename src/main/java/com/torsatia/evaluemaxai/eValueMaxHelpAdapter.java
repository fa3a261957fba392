/*
 * Supplies the help dialog's rows, fetched from native code in blocks. Init, run by the
 * constructor, loads the column format, and element 0 of mHelpFormat carries the column and row
 * counts that size the list. Position 0 is a header; every other position is a data row shown
 * after a serial-number column, with cells read from mHelpCells, which getHelpCellValues refills
 * whenever a row falls outside the block last loaded. Binding the last known row fetches more rows
 * and re-reads the format, until a fetch reports the end-of-help flag.
 */
package com.torsatia.evaluemaxai;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class eValueMaxHelpAdapter extends RecyclerView.Adapter<eValueMaxHelpAdapter.ViewHolder> {
    /**
     * Both calls fill the arrays passed in; element 0 of each result carries the counts or flags
     * read here.
     */
    public native boolean getHelpFormat(int ActivityNo, JniReportInterface[] HelpFormat);
    public native boolean getHelpCellValues(int ActivityNo, int Offset, JniReportInterface[] HelpData);

    /**
     * Adapter position highlighted in yellow; -1 highlights none.
     */
    private int selectedPosition = -1;

    JniReportInterface mHelpFormat[] = new JniReportInterface[255];
    JniReportInterface mHelpCells[] = new JniReportInterface[255];

    /**
     * Data rows plus one header row; stays 0 when Init found no valid format, and the dialog reads
     * it directly.
     */
    public int mCount = 0;

    int mNoOfCols = 0;
    int mNoOfRows = 0;
    /**
     * Cells per block: the largest multiple of mNoOfCols up to 255, cut down to rows × cols when
     * the whole list fits.
     */
    int mMaxCells = 0;
    /**
     * Block index held in mHelpCells; -1 makes the next data bind fetch.
     */
    int mSavedOffset = -1;
    /**
     * Block index of the row being bound, shared with the fetch lambda in onBindViewHolder.
     */
    int mOffset = 0;
    /**
     * Set once a fetch returns the end-of-help scope bit; no more rows are loaded after that.
     */
    boolean mEndReported = false;
    int mActivityNo;
    private final OnItemClickListener listener;
    private final Dialog helpDialog;
    eValueMaxActivity mActivity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowLayout;

        public ViewHolder(@NonNull LinearLayout itemView) {
            super(itemView);
            rowLayout = itemView;
        }
    }

    /**
     * Init runs before the constructor returns, so the counts are ready for the first layout.
     */
    public eValueMaxHelpAdapter(eValueMaxActivity activity, int activityNo, OnItemClickListener listener, Dialog helpDialog) {
        mActivityNo = activityNo;
        this.listener = listener;
        this.helpDialog = helpDialog;
        mActivity = activity;
        Init();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One horizontal row of mNoOfCols + 1 cells: the serial number first, then one per format
        // column.
        LinearLayout rowLayout = new LinearLayout(parent.getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(10, 10, 10, 10);
        rowLayout.setBackgroundColor(Color.WHITE);

        for (int i = 0; i <= mNoOfCols; i++) {
            TextView cell = new TextView(parent.getContext());
            // The serial column is five times eApp.mAverageWidth wide; the others take their
            // format display width, truncated to pixels.
            double width = i == 0 ? (eApp.mAverageWidth * 5) : mHelpFormat[i - 1].mDispWidth;
            cell.setLayoutParams(new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.WRAP_CONTENT));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(8, 8, 8, 8);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) eDef.mTextSizeInput);
            rowLayout.addView(cell);
        }
        return new ViewHolder(rowLayout);
    }

    @Override
    public int getItemCount() {
        // A failed Init leaves mCount or mNoOfCols at 0, and the list then shows no rows.
        if (mCount <= 0 || mNoOfCols <= 0) {
            Log.w("HelpAdapter", "Skipping adapter bind - Invalid mCount=" + mCount + ", mNoOfCols=" + mNoOfCols);
            return 0;
        }
        return mCount;
    }

    public void setSelectedRowIndex(int index) {
        selectedPosition = index;
        // Redraws every row so only the new index is highlighted.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Defensive checks to avoid binding if adapter or format data is not valid
        if (mNoOfCols <= 0 || mCount <= 0 || mHelpFormat[0].mFieldNo <= 0) {
            Log.e("HelpAdapter", "Invalid state for binding. Cols=" + mNoOfCols + ", Count=" + mCount);
            return;
        }

        for (int col = 0; col <= mNoOfCols; col++) {
            String cellValue = "";
            if (position == 0) {
                // Title row
                cellValue = col == 0 ? "SrNo" : mHelpFormat[col - 1].mHeaderOrBuffer;
            } else {
                int row = position - 1;
                // With 4 columns and 252 cells per block, row 70 begins at cell 280, so mOffset is
                // 1.
                mOffset = (row * mNoOfCols) / mMaxCells;

                if (mOffset != mSavedOffset) {
                    JniCrashGuard.safeJniCall("getHelpCellValues", () -> {
                        // First row of that block, passed as the native offset: 1 × 252 / 4 = 63.
                        int offset = (mOffset * mMaxCells) / mNoOfCols;
                        if (!getHelpCellValues(mActivityNo, offset, mHelpCells)) {
                            // The block is not marked loaded, so the next bind tries again.
                            return;
                        }
                        mSavedOffset = mOffset;
                        // A bit test on the first returned cell's scope marks the end of the help
                        // data.
                        if ((mHelpCells[0].mScope & eDef.defScopeEndOfHelp) != 0) {
                            mEndReported = true;
                        }
                    });
                }

                // Cell of the row's first column within the block: 280 % 252 = 28, so row 70 reads
                // cells 28 to 31.
                int idx = (row * mNoOfCols) % mMaxCells;
                // Column 0 shows the adapter position, so serial numbers start at 1 with the first
                // data row.
                cellValue = col == 0 ? String.valueOf(position) : mHelpCells[idx + col - 1].mHeaderOrBuffer;
            }

            View v = holder.rowLayout.getChildAt(col);
            if (v instanceof TextView) {
                ((TextView) v).setText(cellValue);
            }
        }

        // Highlight is set on every bind, so a recycled row does not keep an old one.
        holder.rowLayout.setBackgroundColor(selectedPosition == position ? Color.YELLOW : Color.WHITE);

        holder.rowLayout.setOnClickListener(v -> {
            // The position is read at click time rather than taken from the bind, so it stays
            // correct after rows move.
            int clickedPos = holder.getBindingAdapterPosition();
            if (clickedPos == 0) return; // Header row click ignored

            int lastSelected = selectedPosition;
            selectedPosition = clickedPos;
            // Redraws only the old and new rows, then reports the adapter position, not a
            // zero-based data row.
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);

            listener.onItemClick(selectedPosition);
        });

        // Load additional rows if needed
        if (position == mNoOfRows && !mEndReported) {
            // Compared afterwards to see whether the refreshed format added rows.
            final int countBefore = mCount;
            JniCrashGuard.safeJniCall("callOption",() -> {
                mOffset = (position * mNoOfCols) / mMaxCells;

                // The fetch starts at this position; on failure the format is not re-read and the
                // counts stay as they were.
                if (!getHelpCellValues(mActivityNo, position, mHelpCells)) {
                    return;
                }

                if ((mHelpCells[0].mScope & eDef.defScopeEndOfHelp) != 0) {
                    mEndReported = true;
                }

                // The re-read format supplies the new column and row counts used below.
                JniCrashGuard.safeJniCall("getHelpFormat", () -> getHelpFormat(mActivityNo, mHelpFormat));
                mNoOfCols = mHelpFormat[0].mFieldNo;
                mNoOfRows = mHelpFormat[0].mNoOfRows;

                if (mNoOfCols > 0 && mNoOfRows > 0) {
                    mMaxCells = (255 / mNoOfCols) * mNoOfCols;
                    mCount = mNoOfRows + 1;
                    if ((mNoOfRows * mNoOfCols) < mMaxCells) {
                        mMaxCells = (mNoOfRows * mNoOfCols);
                    }
                    // The cells just fetched start at this row, not at a block start, and the
                    // block size may have changed: the next bind fetches its block again.
                    mSavedOffset = -1;
                } else {
                    Log.e("HelpAdapter", "Init failed. mNoOfCols=" + mNoOfCols + ", mNoOfRows=" + mNoOfRows);
                }
            });
            // The list learns of the new rows once this bind is over
            if (mCount != countBefore)
                holder.rowLayout.post(this::notifyDataSetChanged);
        }
    }

    void Init() {
        // Every slot gets an object before the native calls fill them, and element 0 of each array
        // carries its length 255 in mArraySize.
        for (int i = 0; i < 255; i++) {
            mHelpFormat[i] = new JniReportInterface();
            mHelpCells[i] = new JniReportInterface();
        }
        mHelpFormat[0].mArraySize = 255;
        mHelpCells[0].mArraySize = 255;

        JniCrashGuard.safeJniCall("getHelpFormat", () -> getHelpFormat(mActivityNo, mHelpFormat));
        mNoOfCols = mHelpFormat[0].mFieldNo;
        mNoOfRows = mHelpFormat[0].mNoOfRows;

        if (mNoOfCols > 0 && mNoOfRows > 0) {
            mMaxCells = (255 / mNoOfCols) * mNoOfCols;
            mCount = mNoOfRows + 1;
            // With 10 rows of 4 columns, 40 cells is under 252, so the whole list is one 40-cell
            // block and mCount is 11.
            if ((mNoOfRows * mNoOfCols) < mMaxCells)
                mMaxCells = (mNoOfRows * mNoOfCols);
        } else {
            Log.e("HelpAdapter", "Init failed. mNoOfCols=" + mNoOfCols + ", mNoOfRows=" + mNoOfRows);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int selectedIndex);
    }
}
