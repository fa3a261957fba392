package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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
        assertEquals(250, grid.getMeasuredWidth());
        assertEquals(100 + 2 * 120, grid.getMeasuredHeight());

        // Second row (y past the 100 px header and the first 120 px row), second column
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 230, 0));
        EditText editor = (EditText) grid.getChildAt(0);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("Gear Box", editor.getText().toString());
    }
}
