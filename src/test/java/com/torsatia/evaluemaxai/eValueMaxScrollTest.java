/*
 * Tests eValueMaxScroll, a grid that sizes itself from its column widths and row count. A tap
 * opens an EditText over the tapped cell, and drawing paints the header with the first row
 * straight under it.
 */
package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class eValueMaxScrollTest {

    @Test
    public void measuresToTheColumnsAndATapEditsThatCell() {
        eValueMaxScroll grid = new eValueMaxScroll(RuntimeEnvironment.getApplication());
        grid.setGridData(new String[]{"Code", "Name"}, new int[]{100, 150},
                new String[][]{{"A100", "Steel Rod"}, {"B200", "Gear Box"}});
        grid.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.AT_MOST));
        // The 50 px AT_MOST limit does not shrink the grid. Width is the sum of the columns, 100 +
        // 150 = 250, and height is a 100 px header plus two 120 px rows, which is 340.
        assertEquals(250, grid.getMeasuredWidth());
        assertEquals(100 + 2 * 120, grid.getMeasuredHeight());

        // Second row (y past the 100 px header and the first 120 px row), second column
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 230, 0));
        EditText editor = (EditText) grid.getChildAt(0);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("Gear Box", editor.getText().toString());
        // Laid out, the editor covers that cell
        grid.measure(0, 0);
        grid.layout(0, 0, 250, 340);
        assertEquals(150, editor.getWidth());
        assertEquals(100f, editor.getX(), 0);
        assertEquals(220f, editor.getY(), 0);
    }

    @Test
    public void drawsTheFirstRowRightBelowTheHeader() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        eValueMaxScroll grid = new eValueMaxScroll(RuntimeEnvironment.getApplication());
        parent.addView(grid);
        grid.setGridData(new String[]{"Code"}, new int[]{100}, new String[][]{{""}});
        parent.measure(0, 0);
        parent.layout(0, 0, 100, 220);
        Bitmap bitmap = Bitmap.createBitmap(100, 220, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        // y 5 lies inside the header, painted 0xFF0055FF. y 105 lies just below it in the first
        // row, painted 0xFFAAAAAA, so no gap separates them.
        assertEquals(0xFF0055FF, bitmap.getPixel(5, 5));
        assertEquals(0xFFAAAAAA, bitmap.getPixel(5, 105));
    }
}
