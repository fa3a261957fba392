/*
 * Extends EditText with a length cap and a text size given as a double; both go straight to the
 * platform setters.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * The EditText inside eValueMaxEdit: a cap on what can be typed and a text size given as a double.
 */
public class EditTextEx extends EditText {

    public EditTextEx(Context context) {
        super(context);
    }

    public void setMaxLength(int maxLength) {
        // setFilters replaces every filter set before, so this cap is the only one left.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setTextSize(int unit, double size) {
        super.setTextSize(unit, (float) size);
    }
}
