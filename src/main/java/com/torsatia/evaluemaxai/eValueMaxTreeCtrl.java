/*
 * Shows a read-only text field that opens a popup list of tree items and lists the selected ones
 * in the field. Gaining focus or a click calls showDropdown. It calls native getTreeCtrlData and,
 * when that returns true, splits five semicolon-separated strings from this field's entry in
 * eApp's mUI array into per-item values, then loads them through setItems, which also refreshes
 * the field text. getSelectedText reports selected positions, and clearFocus closes the popup,
 * then reports the change to uiInstance.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class eValueMaxTreeCtrl extends LinearLayout {
    private EditText inputField;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private TreeAdapter adapter;
    /**
     * Starts with one selected Select All entry. setItems replaces the contents in place, keeping
     * the same list object that was handed to the adapter, and an item's index here is what
     * getSelectedText reports.
     */
    private List<eValueMaxTreeCtrlData> items = new ArrayList<>();
    private eValueMaxUI uiInstance;
    /**
     * Index into eApp's mUI array, used both for the native call and for reading the returned
     * strings.
     */
    private int mFieldNo;
    private Context mContext;
    boolean ret = false;

    public eValueMaxTreeCtrl(Context context, eValueMaxUI ui, int fieldNo) {
        super(context);
        mFieldNo = fieldNo;
        uiInstance = ui;
        init(context);
    }

    /**
     * This constructor sets no uiInstance and leaves mFieldNo at 0, so clearFocus reports nothing.
     */
    public eValueMaxTreeCtrl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);

        // Text field
        inputField = new EditText(context);
        inputField.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputField.setHint("Select All");
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.setCursorVisible(false);
        inputField.setKeyListener(null); // Prevent typing
        addView(inputField);

        inputField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showDropdown();
            } else {
                hideDropdown();
            }
        });

        // The click handler covers taps while the field already has focus, when no focus change
        // fires.
        inputField.setOnClickListener(v -> {
            showDropdown();
        });

        // Initialize items list with "Select All" item
        eValueMaxTreeCtrlData selectAllItem = new eValueMaxTreeCtrlData();
        selectAllItem.setId(-1L);
        selectAllItem.setName("Select All");
        selectAllItem.setLevel(0);
        selectAllItem.setSelected(true);

        items.add(selectAllItem);

        // Popup RecyclerView
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TreeAdapter(items, this::updateTextField);
        recyclerView.setAdapter(adapter);

        // The popup has a fixed 600-pixel height and is focusable. With the white background and
        // outside touch enabled, a tap outside dismisses it.
        popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, 600, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    // Loads the tree data for this field from native code and shows it in the popup
    private void showDropdown() {
        // Posted to run later on the UI thread. The isShowing check stops a click and a focus gain
        // that arrive together from loading and showing the list twice.
        post(() -> {
            if (!popupWindow.isShowing()) {
                ret = getTreeCtrlData(eApp.mCurrentActivity,mFieldNo,eApp.get().getUI(1));
                if(ret)
                {
                    // The five strings are parallel lists indexed by item. For names A;B, ids 5;x,
                    // levels 0;1, selected 1;0 and groups Y;N, item A gets id 5 and level 0 and is
                    // selected and a group. B gets id 0 because x is not a number.
                    String[] data = eApp.get().mUI[mFieldNo].mListElements.split(";");
                    String[] ids = eApp.get().mUI[mFieldNo].mBuff.split(";");
                    String[] levels = eApp.get().mUI[mFieldNo].mHelpString.split(";");
                    String[] groups = eApp.get().mUI[mFieldNo].mFilter.split(";");
                    String[] selected = eApp.get().mUI[mFieldNo].mPrompt.split(";");

                    List<eValueMaxTreeCtrlData> treeItems = new ArrayList<>();
                    for (int i = 0; i < data.length; i++) {
                        eValueMaxTreeCtrlData item = new eValueMaxTreeCtrlData();
                        item.setName(data[i].trim());
                        // Missing or non-numeric ids and levels fall back to 0 through these
                        // catches. selected and groups have no such guard, so they need an entry
                        // for every name.
                        try {
                            item.setId(Long.parseLong(ids[i].trim()));
                        } catch (Exception e) {
                            item.setId(0L); // Default ID if parsing fails
                        }
                        try {
                            item.setLevel(Integer.parseInt(levels[i].trim()));
                        } catch (Exception e) {
                            item.setLevel(0); // Default level if parsing fails
                        }
                        item.setSelected(selected[i].trim().equals("1"));
                        item.setGroup(groups[i].trim().equals("Y"));
                        treeItems.add(item);
                    }

                    setItems(treeItems);

                    // Matches the popup width to the field before anchoring the popup below it.
                    popupWindow.setWidth(inputField.getWidth());
                    popupWindow.showAsDropDown(inputField);
                }
            }
        });
   }

    public native boolean getTreeCtrlData(int activityId, int fieldNo, JniUserInterface[] ui);

    private void hideDropdown() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    private void updateTextField() {
        StringBuilder builder = new StringBuilder();
        for (eValueMaxTreeCtrlData item : items) {
            if (item.isSelected()) {
                if (builder.length() > 0) builder.append(", ");
                builder.append(item.getName());
            }
        }
        inputField.setText(builder.toString());
    }

    public void setItems(List<eValueMaxTreeCtrlData> newItems) {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
        updateTextField();
    }

    /**
     * Returns positions, not names or ids. With items 0 and 2 selected the result is 0;2, and it
     * is an empty string when none is selected.
     */
    public String getSelectedText() {
        StringBuilder positions = new StringBuilder();
        for (int idx=0;idx<items.size();idx++) {
            if (items.get(idx).isSelected()) {
                if (positions.length() > 0) positions.append(";");
                positions.append(idx);
            }
        }
        return positions.toString();
    }

    public void setFocus()
    {
        inputField.requestFocus();
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // Also clear focus on child views if needed

        if (inputField != null) {
            inputField.clearFocus();
        }

        // Losing focus closes the popup and then reports the field change to uiInstance, when
        // the control has one.
        hideDropdown();
        if (uiInstance != null)
            uiInstance.ProcessFieldChanged(this,false,true);
    }
}
