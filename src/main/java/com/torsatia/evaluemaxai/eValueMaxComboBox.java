/*
 * Builds a combo box: a text field beside an arrow button, with a list of choices shown in a popup
 * under the field. Tapping the arrow runs the native getComboMstData lookup with the current text
 * and fills the shared eApp.get().mUI records. updateItems then copies the valid prompts into
 * currentItems, which backs the adapter, and opens or closes the popup. Picking a row writes it
 * into the field, closes the popup and notifies the registered listener. Focus changes on the
 * field set or clear bits in mUI.mFieldwiseFocus[mFieldNo] and report to mUI.ProcessFieldChanged.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.eDef.defInputText;
import static com.torsatia.evaluemaxai.eDef.defLayoutVisited;
import static com.torsatia.evaluemaxai.eDef.defSpinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class eValueMaxComboBox extends LinearLayout {
    private boolean realtimeSupport;
    public EditText inputField;
    private Button dropdownButton;
    public ListView dropdownList;
    private PopupWindow popupWindow;
    private eValueMaxComboBoxAdapter adapter;
    /**
     * Backing list that the adapter shares by reference. It is cleared and refilled in place, so
     * notifyDataSetChanged must follow each change for the list to show it.
     */
    private List<String> currentItems;
    private OnItemSelectedListener listener;
    private String searchText;
    private int order;
    private boolean mFirstTime = true;
    /**
     * Copied from eApp once, when the instance is created, so a later change to
     * eApp.mCurrentActivity does not change the activity number sent to the native lookup.
     */
    private int mActivityNo = eApp.mCurrentActivity;
    private int mID = eApp.mCurrentID;
    eValueMaxUI mUI;
    private int mFieldNo;
    /**
     * Overwritten with getId() before each native lookup.
     */
    int id;

    /**
     * FieldNo indexes the per-field arrays of ui, such as mFieldwiseFocus and mView, so it must
     * lie within their range.
     */
    public eValueMaxComboBox(Context context,  eValueMaxUI ui , int FieldNo) {
        super(context);
        mFieldNo = FieldNo;
        mUI = ui;
        init(context);
    }

    /**
     * Scales by screen density and truncates toward zero; for example, 30 dp at density 2.75 is
     * 82.5, which gives 82 px.
     */
    private int dpToPx(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Builds a horizontal row holding the weighted text field and a fixed-width arrow button, then
     * creates the list that the popup shows.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setFocusable(false);              // <-- allow child to handle focus
        setFocusableInTouchMode(false);
        // ----- Input + button wrapper -----
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setOrientation(HORIZONTAL);
        inputLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // ----- EditText -----
        inputField = new EditText(context);
        // Width 0 with weight 1 gives the field all the row width left over after the 30 dp
        // button.
        inputField.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f));
        inputField.setPadding(16, 16, 16, 16);
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    mUI.ProcessFieldChanged(eValueMaxComboBox.this, hasFocus, false);
                    mUI.mFieldwiseFocus[mFieldNo] ^= defSpinner;
                }else{
                    mUI.mFieldwiseFocus[mFieldNo] |= defSpinner;
                }

            }
        });
        // ----- Arrow Button -----
        dropdownButton = new Button(context);
        dropdownButton.setLayoutParams(new LinearLayout.LayoutParams(
                dpToPx(context, 30),  // 30dp width
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dropdownButton.setBackgroundColor(Color.LTGRAY);
        dropdownButton.setBackgroundResource(android.R.drawable.btn_dropdown);
        // The button never takes focus, so tapping it leaves focus on the text field.
        dropdownButton.setFocusable(false);
        dropdownButton.setFocusableInTouchMode(false);
        dropdownButton.setClickable(true);
        inputLayout.addView(inputField);
        inputLayout.addView(dropdownButton);
        addView(inputLayout);
        // ----- ListView -----
        dropdownList = new ListView(context);
        // The list is never added to this layout; it appears only as the content of the popup
        // window.
        dropdownList.setVisibility(GONE);
        currentItems = new ArrayList<>();
        adapter = new eValueMaxComboBoxAdapter(context, currentItems);
        dropdownList.setAdapter(adapter);
        setupListeners();
    }
    private boolean getDroppedState() {
        return dropdownList.getVisibility() == View.VISIBLE;
    }
    /**
     * Clears focus on the inner text field, which is where focus sits in this widget.
     */
    public void clearFocus() {
        if (inputField != null) {
            inputField.clearFocus();
        }
    }
    /**
     * Makes the inner field focusable again before requesting focus, in case that flag was turned
     * off elsewhere.
     */
    public void setFocus(){
        if (inputField != null) {
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
        }

    }

    /**
     * Creates the popup on its first show, sized to the field's width at that moment and 500 px
     * high. Later shows reuse it, so a change in field width does not resize it. The true argument
     * makes the popup focusable, and touches outside it dismiss it.
     */
    private void displayListBox(boolean dropDown){
        if (dropDown){
            dropdownList.setVisibility(VISIBLE);
            if (popupWindow == null) {
                popupWindow = new PopupWindow(dropdownList,
                        inputField.getWidth(), 500, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                popupWindow.setElevation(20f);
            }
            if (!popupWindow.isShowing()) {
                // Anchors the popup 10 px below the field; the isShowing check keeps it from being
                // shown twice.
                popupWindow.showAsDropDown(inputField, 0, 10);
            }
        }else{
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public String getText() {
        return inputField.getText().toString();
    }
    private void setupListeners() {
        // updateItems opens the popup only when some item is valid and the field has focus; the
        // call after it opens the popup in every case.
        dropdownButton.setOnClickListener(v -> {
            updateNextRecords(getText());
            displayListBox(true);
        });
        // Focus that lands on the container is passed to the text field. On loss, defInputText is
        // cleared only when it is set, because XOR on an unset bit would set it.
        this.setOnFocusChangeListener((V, hasFocus) -> {
            if (!hasFocus) {
                mUI.ProcessFieldChanged(mUI.mView[mFieldNo], false, false);
                if ((mUI.mFieldwiseFocus[mFieldNo] & defInputText) != 0)
                    mUI.mFieldwiseFocus[mFieldNo] ^= defInputText;
            } else {
                inputField.requestFocus();
            }
        });
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Replaces the focus listener set in init, since a view holds only one. On gain it sets
        // defInputText and reports entry unless defLayoutVisited is set. On loss it closes the
        // popup, clears defInputText and reports the change.
        this.inputField.setOnFocusChangeListener((V, hasFocus) -> {
            if (hasFocus) {
                mUI.mFieldwiseFocus[mFieldNo] |= defInputText;
                if ((mUI.mFieldwiseFocus[mFieldNo] & defLayoutVisited) == 0)
                    mUI.ProcessFieldChanged(mUI.mView[mFieldNo], true, false);
            } else{
                displayListBox(false);

                if ((mUI.mFieldwiseFocus[mFieldNo] & defInputText) != 0)
                    mUI.mFieldwiseFocus[mFieldNo] ^= defInputText;
                mUI.ProcessFieldChanged(mUI.mView[mFieldNo], false, false);
            }
        });

        // Item selected
        dropdownList.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes currentItems directly, because the adapter shows that same list.
            String selectedItem = currentItems.get(position);
            inputField.setText(selectedItem);
            displayListBox(false);
            if (listener != null) {
                listener.onItemSelected(selectedItem);
            }
        });
    }
    /**
     * Each record at an index below eApp.get().getArraySize() with mValid set adds its mPrompt, in
     * order, so ui must hold at least that many entries. The popup opens only when at least one
     * item was added and the field has focus; otherwise it closes.
     */
    public void updateItems(JniUserInterface[] ui) {
        currentItems.clear();
        boolean isValid = false;
        for (int counter = 0; counter < eApp.get().getArraySize(); counter++) {
            if (ui[counter].mValid) {
                currentItems.add(ui[counter].mPrompt);
                isValid = true;

            }
        }
        adapter.notifyDataSetChanged();
        if (isValid && inputField.hasFocus())
            displayListBox(true);
        else
            displayListBox(false);
    }
    /**
     * Uses text as the criteria and passes the constants 13 and 0 as order and direction, with
     * eApp.get().getUI(1) as the record array. It then reloads the items from eApp.get().mUI.
     */
    private void updateNextRecords(String text) {
        // The lookup takes this view's id as read at call time.
        id = getId();
        JniCrashGuard.safeJniCall("getComboMstData", ()->getComboMstData(mActivityNo, id, text, 13, 0, eApp.get().getUI(1)));
        updateItems(eApp.get().mUI);
    }
    /**
     * Receives the chosen row's text after it has been written into the field and the popup has
     * closed.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    /**
     * Works over the same list as currentItems. getView builds its own TextView rows, so the
     * simple_list_item_1 layout passed to super is not used for display.
     */
    private class eValueMaxComboBoxAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final List<String> data;
        public eValueMaxComboBoxAdapter(Context context, List<String> data) {
            super(context, android.R.layout.simple_list_item_1, data);
            this.context = context;
            this.data = data;
        }
        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            // Assumes any recycled view is one of the TextViews this adapter created.
            TextView tv = (TextView) convertView;
            if (tv == null) tv = new TextView(context);
            tv.setText(data.get(position));
            tv.setPadding(16, 16, 16, 16);
            tv.setTextSize(16);
            return tv;
        }
        @Override public int getCount() {
            return data.size();
        }
        @Override public String getItem(int position) {
            return data.get(position);
        }
    }

    /**
     * Native lookup that takes the criteria text and the record array to fill.
     */
    public native boolean getComboMstData(int activityNo, int id, String criteria, int order, int direction, JniUserInterface[] mUI);
    /**
     * Puts the cursor at the start of the text, then adds the text to the items when no item is
     * equal to it, so a value set from code also appears in the list. An existing match is not
     * added again. The popup opens for the new item only if the field has focus.
     */
    public void setText(String text) {
        // update the edittext
        if (inputField != null) {
            inputField.setText(text);
            inputField.setSelection(0);
        }

        // confirm itemlist contains the text
        if (dropdownList != null && adapter != null) {
            // check if this text is there in the dropdown item list
            boolean matchFound = false;
            // Compares with equals, so the match is case-sensitive and exact.
            for(int index = 0; index < adapter.getCount(); index++){
                String item = adapter.getItem(index);
                if(item != null && item.equals(text)){
                    matchFound = true;
                    break;
                }
            }
            if(!matchFound){
                currentItems.add(text);
                adapter.notifyDataSetChanged();
                if (inputField.hasFocus()) {
                    displayListBox(true);
                }
            }
        }
    }
    /**
     * Unlike getText, returns an empty string when the field has not been created.
     */
    public  String GetText(){
        if (inputField != null)
            return inputField.getText().toString();
        return "";
    }
}
