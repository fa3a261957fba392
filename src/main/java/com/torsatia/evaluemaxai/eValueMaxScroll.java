/*
 * Draws a scrollable table on its own canvas: a header band of column titles, then rows of cell
 * text, with each column as wide as its entry in the width array. setGridData supplies headers,
 * widths and row strings. onMeasure then sizes the view to the whole table, and onDraw paints only
 * the rows inside the current scroll window. A press on a cell moves the single EditText child
 * over that cell, fills it with the cell's string and shows it.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

public class eValueMaxScroll extends ViewGroup {
    /**
     * Sizes are in pixels: each row is 120 tall under a 100-tall header band, so row r's top in
     * the table is 100 + r * 120.
     */
    private int rowHeight = 120;
    private int headerHeight = 100;
    /**
     * numCols comes from the header count, so widths and every data row need at least that many
     * entries. data is indexed [row][col].
     */
    private int[] colWidths;
    private String[] columnHeaders;
    private String[][] data;

    private EditText mEditControl;

    private Paint gridPaint, textPaint, headerPaint;
    private int numCols, numRows;

    public eValueMaxScroll(Context context) {
        super(context);
        init();
    }

    private void init() {
        // A ViewGroup skips its own onDraw unless told otherwise; this one draws the table there.
        setWillNotDraw(false);
        gridPaint = new Paint();
        gridPaint.setColor(0xFFAAAAAA);
        gridPaint.setStrokeWidth(2f);

        textPaint = new Paint();
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(36);

        headerPaint = new Paint();
        headerPaint.setColor(0xFF0055FF);
        headerPaint.setStrokeWidth(2f);
        headerPaint.setTextSize(40);

        mEditControl = new EditText(getContext());
        mEditControl.setVisibility(View.INVISIBLE);
        addView(mEditControl);
    }

    /**
     * Keeps the caller's arrays by reference, without copying them. requestLayout makes onMeasure
     * recompute the table size, and invalidate repaints.
     */
    public void setGridData(String[] headers, int[] widths, String[][] rows) {
        this.columnHeaders = headers;
        this.colWidths = widths;
        this.numCols = headers.length;
        this.data = rows;
        this.numRows = rows.length;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (columnHeaders == null || colWidths == null || data == null)
            return;

        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // Draw headers
        int x = -scrollX;
        for (int c = 0; c < numCols; c++) {
            int width = colWidths[c];
            canvas.drawRect(x, 0, x + width, headerHeight, headerPaint);
            drawCenteredText(canvas, columnHeaders[c], x, 0, width, headerHeight, textPaint);
            x += width;
        }

        // Draw rows
        int firstRow = Math.max(0, (scrollY - headerHeight) / rowHeight);
        // Counts the rows that fit below the header, plus two to cover partly shown rows at both
        // edges. A height of 1000 gives 900 / 120 = 7, then 9.
        int visibleRows = (getHeight() - headerHeight) / rowHeight + 2;
        // Clamping to numRows keeps the loop inside data. With no rows, nothing is drawn below the
        // header.
        int lastRow = Math.min(numRows, firstRow + visibleRows);

        // Row r starts at headerHeight + r * rowHeight in content, as getRowFromY reads a tap.
        // Example: scrollY 400 gives firstRow 2 at y = 100 + 240 - 400 = -60, under the header band.
        int y = headerHeight + firstRow * rowHeight - scrollY;

        for (int r = firstRow; r < lastRow; r++) {
            x = -scrollX;
            for (int c = 0; c < numCols; c++) {
                int width = colWidths[c];
                canvas.drawRect(x, y, x + width, y + rowHeight, gridPaint);
                drawCenteredText(canvas, data[r][c], x, y, width, rowHeight, textPaint);
                x += width;
            }
            y += rowHeight;
        }
    }

    /**
     * A null cell prints as empty. Text is centred across the width by its measured length, and
     * the baseline treats the text size as glyph height: y 0, height 100 and size 36 give (100 +
     * 36) / 2 - 10 = 58.
     */
    private void drawCenteredText(Canvas canvas, String text, int x, int y, int width, int height, Paint paint) {
        if (text == null) text = "";

        float textWidth = paint.measureText(text);
        float textX = x + (width - textWidth) / 2f;
        float textY = y + (height + paint.getTextSize()) / 2f - 10;
        canvas.drawText(text, textX, textY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press places the editor, but returning true for every action keeps the rest of
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Adding the scroll offsets converts the touch to table coordinates, the same ones
            // getColStartX and getRowFromY use.
            int x = (int) (event.getX() + getScrollX());
            int y = (int) (event.getY() + getScrollY());
            int col = getColFromX(x);
            int row = getRowFromY(y);

            // Presses on the header band, past the last column or below the last row fall out here
            // and leave the editor as it was.
            if (col >= 0 && row >= 0 && row < numRows && col < numCols) {
                int cellX = getColStartX(col);
                int cellY = headerHeight + row * rowHeight;
                int cellWidth = colWidths[col];

                mEditControl.setX(cellX - getScrollX());
                mEditControl.setY(cellY - getScrollY());
                mEditControl.setWidth(cellWidth);
                mEditControl.setHeight(rowHeight);

                String cellValue = data[row][col];
                mEditControl.setText(cellValue == null ? "" : cellValue);

                mEditControl.setVisibility(View.VISIBLE);
                mEditControl.requestFocus();
            }
        }
        return true;
    }

    /**
     * Walks a running sum of widths. With widths {100, 200}, x 150 passes the first edge at 100
     * and returns 1, and x 300 or more returns -1.
     */
    private int getColFromX(int x) {
        int current = 0;
        for (int i = 0; i < colWidths.length; i++) {
            current += colWidths[i];
            if (x < current) return i;
        }
        return -1;
    }

    private int getColStartX(int col) {
        int x = 0;
        for (int i = 0; i < col; i++) x += colWidths[i];
        return x;
    }

    /**
     * y 350 gives (350 - 100) / 120 = 2. Rows past the data are filtered out by the caller.
     */
    private int getRowFromY(int y) {
        if (y < headerHeight) return -1;
        return (y - headerHeight) / rowHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout edit control (child) positions
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only visible children are laid out, at the origin with their measured size; the x/y
            // set in onTouchEvent are a translation that moves them over the cell.
            if (child.getVisibility() == View.VISIBLE) {
                child.layout(
                        0,
                        0,
                        child.getMeasuredWidth(),
                        child.getMeasuredHeight()
                );
            }
        }
    }

    // Measure the total width and height of the grid
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (colWidths == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int totalWidth = 0;
        for (int width : colWidths) {
            totalWidth += width;
        }

        int totalHeight = headerHeight + rowHeight * numRows;
        // The edit control takes the cell size set in onTouchEvent
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Once widths exist, the parent's measure specs are ignored and the view asks for the full
        // table. For example, 10 rows give a height of 100 + 10 * 120 = 1300.
        setMeasuredDimension(totalWidth, totalHeight);
    }
}
