/*
 * Builds one form input from its definition in mUI.mAcceptFields[mFieldNo]. The accept type
 * chooses the input type, width, length limit and extras: date fields get a calendar button, and
 * fields with mCriteria 1 get a search button. Number fields empty a zero value on entry or on the
 * first digit key, and get a zero in the field's decimals back when left empty. Focus changes set
 * or clear defInputText in mUI.mFieldwiseFocus and report to mUI.ProcessFieldChanged. The search
 * button validates the text as an F4 key through mUI before it opens help.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.eDef.KSCHAR;
import static com.torsatia.evaluemaxai.eDef.KSDATE;
import static com.torsatia.evaluemaxai.eDef.KSNUMBER;
import static com.torsatia.evaluemaxai.eDef.KSTIME;
import static com.torsatia.evaluemaxai.eDef.defInputText;
import static com.torsatia.evaluemaxai.eDef.defLayoutVisited;
import static com.torsatia.evaluemaxai.eDef.def_VK4;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class eValueMaxEdit extends LinearLayout {

    private EditTextEx editText;
    private ImageButton calendarButton;
    private eValueMaxUI mUI;
    private int mFieldNo;
    private int mDecimals;
    private int mCriteria;
    private ImageButton helpButton;
    private boolean mClearedOnEdit = false; // Tracks if a zero value was just cleared at runtime
    /**
     * The context comes from ui.mConstraintLayout, so that layout must exist before construction.
     * FieldNo indexes mAcceptFields, mView and mFieldwiseFocus.
     */
    public eValueMaxEdit(eValueMaxUI ui, int FieldNo) {
        super(ui.mConstraintLayout.getContext());
        mFieldNo = FieldNo;
        init(ui);
    }

    private void init(eValueMaxUI ui) {
        mUI = ui;
        setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditTextEx(ui.mConstraintLayout.getContext());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, eDef.mTextSizeInput);
        LayoutParams paramEdt = new LayoutParams(
                0,                         // width = 0 (important!)
                LayoutParams.WRAP_CONTENT,
                1f                         // weight = 1
        );

        editText.setLayoutParams(paramEdt);
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        editText.setTextDirection(View.TEXT_DIRECTION_LTR);
        editText.setGravity(Gravity.START);
        // The item id from the field definition goes on this wrapper, not on the inner text field.
        setId(mUI.mAcceptFields[mFieldNo].mItemID);
        // Basic settings
        editText.setVisibility(View.VISIBLE);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
        editText.setBackgroundResource(android.R.drawable.edit_text); // default Android background
        // Input behavior: visible, editable, rounded corners
        GradientDrawable editTextBackground = new GradientDrawable();
        editTextBackground.setColor(Color.WHITE); // input background is white
        editTextBackground.setCornerRadius(8); // rounded corners
        editTextBackground.setStroke(2, Color.DKGRAY); // gray border
        editText.setBackground(editTextBackground);
        // Optional: Set padding for comfort
        editText.setPadding(10, 10, 10, 20);

        editText.setHeight(mUI.mAcceptFields[mFieldNo].mHeight);
        int displayLength  = mUI.mAcceptFields[mFieldNo].mDisplayLength;
        if (displayLength < 5)
            editText.setEms(displayLength+2);
        // Width in pixels is the display length plus 2, times eApp.mAverageWidth, truncated; for
        // example, length 10 with an average width of 12.5 gives 150 px.
        int width = (int) ((displayLength+2) * eApp.mAverageWidth);
        editText.setWidth(width);
        mDecimals = mUI.mAcceptFields[mFieldNo].mDecimal;
        editText.setMaxLength(mUI.mAcceptFields[mFieldNo].mElementLength);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, eDef.mTextSizeInput);
        final int type = mUI.mAcceptFields[mFieldNo].mAcceptType;
        // mUpperCase 2 makes a KSCHAR field a password field, and 1 forces capitals through the
        // AllCaps filter. Any other value falls through to the plain text branch at the end.
        if (type == KSCHAR && mUI.mAcceptFields[mFieldNo].mUpperCase == 2) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == KSCHAR  && mUI.mAcceptFields[mFieldNo].mUpperCase == 1) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        } else if (type == KSDATE){
            // A date field starts with today's date as dd/MM/yyyy. Its width is set to that text's
            // measured width plus 20 px, which replaces the width set above.
            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String currentDate = sdf.format(new Date());
            editText.setText(currentDate);
            Paint paint = new Paint();
            paint.setTextSize(editText.getTextSize());
            int dateWidth =  (int) paint.measureText(currentDate);
            editText.setWidth(dateWidth + 20);
            calendarButton = new ImageButton(ui.mConstraintLayout.getContext());
            calendarButton.setImageResource(android.R.drawable.ic_menu_my_calendar);
            calendarButton.setBackground(null);
            calendarButton.setFocusable(false);
            calendarButton.setClickable(true);
            // The calendar button is added before the text field, so it sits to the left of the
            // field in this horizontal row.
            calendarButton.setOnClickListener(v -> showDatePicker(ui.mConstraintLayout.getContext()));
            addView(calendarButton);
        } else if (type == KSTIME){
            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        } else if (type == KSNUMBER){
            editText.setInputType(
                    InputType.TYPE_CLASS_NUMBER |
                            InputType.TYPE_NUMBER_FLAG_SIGNED |
                            InputType.TYPE_NUMBER_FLAG_DECIMAL
            );
            // When a digit or decimal-point key goes down in a field that holds a zero value, the
            // field is emptied first, so the key replaces the zero instead of adding to it; for
            // example, "0.00" followed by 5 gives "5". Returning false lets the key then be
            // handled as usual.
            editText.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Check if keyCode is a number (0-9 or numeric keypad) or a decimal point
                    if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || // 0-9

                            (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) || // Numpad 0-9

                            keyCode == KeyEvent.KEYCODE_PERIOD || // decimal point
                            keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {    // numpad decimal point

                        String text = editText.getText().toString();
                        if (isZeroValue(text)) {       // Only clear if numeric 0
                            editText.setText("");
                            mClearedOnEdit = true;
                        }
                    }
                }
                return false;
            });
        }else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // On loss, an empty number field is refilled with a zero in its decimals before the change
        // is reported, and defInputText is cleared only if it is set, because XOR on an unset bit
        // would set it. On gain, a zero value is emptied, defInputText is set, and entry is
        // reported unless defLayoutVisited is set.
        editText.setOnFocusChangeListener((V, hasFocus) -> {
            if (!hasFocus){
                if (type == KSNUMBER) {
                    String text = editText.getText().toString().trim();
                    if (text.isEmpty()) {
                        String zeroText = getZeroFormatted(); // based on mDecimals
                        editText.setText(zeroText);
                    }
                }
                mUI.ProcessFieldChanged(mUI.mView[mFieldNo], false, false);

                if ((mUI.mFieldwiseFocus[mFieldNo] & defInputText) != 0)
                    mUI.mFieldwiseFocus[mFieldNo] ^= defInputText;
            }else {
                if (type == KSNUMBER) {
                    String text = editText.getText().toString();
                    if (isZeroValue(text)) {
                        editText.setText("");
                        mClearedOnEdit = true;
                    }
                }


                mUI.mFieldwiseFocus[mFieldNo] |= defInputText;
                if ((mUI.mFieldwiseFocus[mFieldNo] & defLayoutVisited) == 0)
                    mUI.ProcessFieldChanged(mUI.mView[mFieldNo], true, false);

            }
            // In both cases the cursor goes to the start of the text.
            editText.setSelection(0);
        });
        // Add the EditText to the layout
        addView(editText);
        mCriteria = mUI.mAcceptFields[mFieldNo].mCriteria;
        // Only mCriteria 1 adds the search button; no other value adds any extra view.
        if (mCriteria == 1){
            helpButton = new ImageButton(ui.mConstraintLayout.getContext());
            helpButton.setImageResource(android.R.drawable.ic_menu_search);  // magnifier icon
            helpButton.setBackground(null);                                  // no background
            helpButton.setFocusable(false);
            helpButton.setFocusableInTouchMode(false);
            helpButton.setClickable(true);
            helpButton.setOnClickListener(v -> sendF4KeyEvent());
            helpButton.setVisibility(View.VISIBLE);
            // Container
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            // The button sits in its own vertical container that fills the row height, so TOP|END
            // gravity keeps the 100 by 100 px button in the upper corner.
            container.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
            ));
            // Button
            LinearLayout.LayoutParams btnParams =
                    new LinearLayout.LayoutParams(100, 100);
            btnParams.gravity = Gravity.TOP | Gravity.END;
            btnParams.setMargins(4, 4, 4, 4);
            helpButton.setLayoutParams(btnParams);
            container.addView(helpButton);

            addView(container);

        }
    }

    /**
     * Only the wrapper takes the value passed in; the inner field is made focusable whatever the
     * argument is. editText is null until init has run.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }
    }

    /**
     * Opens the picker at the date in the field if it parses as dd/MM/yyyy, and otherwise at
     * today. The picker's month is 0-based, hence the +1 when writing the result back; for
     * example, day 5 with month index 2 is written as 05/03/ followed by the four-digit year.
     */
    private void showDatePicker(Context context) {
        final Calendar calendar = Calendar.getInstance();
        try {
            String currentText = editText.getText().toString();
            Date currentDate = new SimpleDateFormat("dd/MM/yyyy").parse(currentText);
            if (currentDate != null) {
                calendar.setTime(currentDate);
            }
        } catch (Exception e) {
            // ignore, use today's date
        }
        DatePickerDialog picker = new DatePickerDialog(
                context,
                (DatePicker view, int year, int monthOfYear, int dayOfMonth) -> {
                    String formattedDate = String.format("%02d/%02d/%04d", dayOfMonth, monthOfYear + 1, year);
                    editText.setText(formattedDate);
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        picker.show();
    }

    /**
     * Clears focus on the inner field once it exists, and falls back to the wrapper before then.
     */
    public void clearFocus() {

        if (editText != null) {
            editText.clearFocus();
        } else {
            super.clearFocus();
        }
    }
    /**
     * True only when the trimmed text parses as a double equal to zero, such as "0", "0.00" or
     * "-0". Empty or non-numeric text throws NumberFormatException, which gives false.
     */
    private boolean isZeroValue(String text) {
        try {
            double value = Double.parseDouble(text.trim());

            // Check if value is zero
            return value == 0.0;

        } catch (NumberFormatException e) {
            return false; // not a number
        }
    }
    /**
     * Called when a number field loses focus while empty.
     */
    private String getZeroFormatted() {

        // For example, mDecimals 2 gives "0.00" and 0 gives "0". The separator is always a point,
        // as isZeroValue's parseDouble reads it.
        return String.format(Locale.ROOT, "%." + mDecimals + "f", 0.00);
    }

    /**
     * Requests focus for the inner field once it exists, and for the wrapper before then.
     */
    public void setFocus() {
        if (editText != null) {
        editText.requestFocus();
        } else {
            super.requestFocus();
        }
    }
    /**
     * Records F4 as the last key, then validates the current text for this field with the default
     * and response flags, writing the results through eApp.get().getUI(1). Help opens for this
     * field when no error is reported in eApp.get().mUI[0], or when ErrorMessageEx returns false.
     * It stays closed only when an error is reported and ErrorMessageEx returns true.
     */
    private void sendF4KeyEvent() {
        mUI.mLastKeyPressed = def_VK4; // F4 key
        String text = getText();
        mUI.setnValidateBuffer(mUI.mActivityNo, mFieldNo, text, def_VK4, mUI.defValidateDefault | mUI.defValidateResponse, eApp.get().getUI(1));
        if (eApp.get().mUI[0].mErrorReported){
            if (!mUI.ErrorMessageEx(eApp.get().mUI[0].mResponse)) {
                mUI.mHelpField = mFieldNo;
                mUI.showHelp();
            }
        }else{
            mUI.mHelpField = mFieldNo;
            mUI.showHelp();
        }
    }
    public String getText() {
        if (editText != null)
            return editText.getText().toString();
        return "";
    }
    /**
     * Removes only whitespace at the start of the text, as matched by \s; null becomes an empty
     * string.
     */
    public static String removeLeadingSpaces(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("^\\s+", "");
    }
    /**
     * Removes only whitespace at the end of the text; null becomes an empty string.
     */
    public static String removeTrailingSpaces(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+$", "");
    }
    /**
     * Normalizes by type before setting: empty dates become today's date, numbers lose leading
     * spaces, time and KSCHAR with mUpperCase 2 (password) are left as given, and other types
     * lose trailing spaces.
     * Unchanged text returns early, so the cursor and text listeners are left untouched.
     */
    public void setText(String text) {
        if (editText == null) {
            return;
        }

        final int type = mUI.mAcceptFields[mFieldNo].mAcceptType;

        if (type == KSCHAR && mUI.mAcceptFields[mFieldNo].mUpperCase == 2) {
            // no change
        } else if (type == KSDATE) {
            if (text == null || text.trim().isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                text = sdf.format(new Date());
            }
        } else if (type == KSTIME) {
        } else if (type == KSNUMBER) {
            // A null number text becomes an empty string here.
            text = removeLeadingSpaces(text);
        } else {
            text = removeTrailingSpaces(text);
        }

        if (editText.getText().toString().equals(text))
            return;
        editText.setText(text);

        // After a change the cursor goes to the end of the text, unlike the focus listener, which
        // moves it to the start.
        editText.setSelection(text.length());
        editText.invalidate();
        editText.requestLayout();
        // Repeats the redraw and relayout once more on a later pass of the view's message queue.
        editText.post(() -> {
            editText.invalidate();
            editText.requestLayout();
        });
    }
    /**
     * Returns the inner field itself, so settings a caller changes on it apply directly to this
     * widget.
     */
    public  EditText getEditText(){
        return editText;
    }
}
