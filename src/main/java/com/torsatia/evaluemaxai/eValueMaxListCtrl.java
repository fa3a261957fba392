/*
 * Provides a multi-select field made of a read-only EditText and a checkbox ListView in a popup
 * that drops below it. The boolean array selectedItems, indexed like currentItems, holds the
 * selection: list taps write into it, refreshListSelection copies it into the ListView, and
 * updateSelectedList rebuilds the labels and text from it. Items and an initial pre-selection come
 * from updateItems, and the selection can later be set by indices (setText) or by labels
 * (setSelectedItems). getSelectedItems reports the choice back as semicolon-separated indices.
 * Focus changes are reported to the owning eValueMaxUI and mirrored as a bit in its per-field
 * focus array.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class eValueMaxListCtrl extends LinearLayout {
    private EditText inputField;
    private ListView listView;
    private PopupWindow popupWindow;
    /**
     * Field initializers run before the constructor body, so these lists already exist when init
     * calls updateTextField.
     */
    private List<String> currentItems = new ArrayList<>(); // List of items loaded
    /**
     * Its length must equal currentItems.size(); updateItems and setSelectedItems resize it, and
     * setText and updateSelectedList rely on that length.
     */
    private boolean[] selectedItems = new boolean[0]; // Track selected state of each item
    private List<String> selectedList = new ArrayList<>(); // Selected item labels
    private Context mContext;
    private eValueMaxUI uiInstance; // Reference to UI instance
    /**
     * Index into uiInstance.mFieldwiseFocus, used by the focus listener and left at 0 by the
     * inflation constructor.
     */
    int mFieldNo;

    public eValueMaxListCtrl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public eValueMaxListCtrl(Context context, eValueMaxUI ui, int fieldNo) {
        super(context);
        uiInstance = ui; // Store UI instance reference

        this.mFieldNo = fieldNo;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL); // Set orientation to vertical layout

        // Initialize inputField for selected items
        inputField = new EditText(mContext);
        inputField.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // updateTextField always puts text in the field, starting at the end of init, so the
        // visible placeholder is the text it sets rather than this hint.
        inputField.setHint("Select Items"); // Placeholder text
        inputField.setFocusable(true); // Make focusable
        inputField.setFocusableInTouchMode(true); // Focusable when touched
        inputField.setCursorVisible(false); // Hide cursor
        // With no key listener the field can still take focus and clicks, but typing changes
        // nothing.
        inputField.setKeyListener(null); // Prevent keyboard input
        addView(inputField);

        // Initialize ListView for displaying selectable items
        listView = new ListView(mContext);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); // Enable multiple selection
        listView.setDivider(new ColorDrawable(Color.LTGRAY)); // Set divider for items
        listView.setDividerHeight(1); // Set the height of the dividers
        listView.setBackgroundColor(Color.WHITE); // Set background color of ListView

        // Set click listener on list items to toggle selection
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // In multiple-choice mode the ListView toggles the row's check state before this
            // listener runs, so that state is copied into the array and the labels are rebuilt
            // from it.
            selectedItems[position] = listView.isItemChecked(position); // Update selected state
            updateSelectedList(); // Refresh the selected list
        });

        // Create a popup window to hold the ListView
        popupWindow = new PopupWindow(listView, LayoutParams.MATCH_PARENT, 500, true);
        popupWindow.setOutsideTouchable(true); // Allow closing by touching outside
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); // Set background color
        popupWindow.setElevation(10); // Set shadow for popup

        // Show popup when inputField gains focus
        inputField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showPopup();
                uiInstance.mFieldwiseFocus[mFieldNo] |= eDef.defListView;
            } else {
                popupWindow.dismiss();
                uiInstance.ProcessFieldChanged(eValueMaxListCtrl.this, hasFocus, false);
                if ((uiInstance.mFieldwiseFocus[mFieldNo] & eDef.defListView) != 0) {
                    uiInstance.mFieldwiseFocus[mFieldNo] ^= eDef.defListView;
                }
            }
        });

        // Also opens on click, because tapping a field that already has focus fires no focus
        // change.
        inputField.setOnClickListener(v -> showPopup());

        updateTextField(); // Update input field text
    }

    /**
     * Posting defers the work until after the current event, by which time inputField has a
     * measured width. The isShowing check stops the popup opening twice when both the focus and
     * click listeners fire.
     */
    private void showPopup() {
        post(() -> {
            if (!popupWindow.isShowing()) {
                popupWindow.setWidth(inputField.getWidth()); // Match input width
                popupWindow.showAsDropDown(inputField); // Show popup below input field
                // Check states are pushed after the popup is shown, so the list matches
                // selectedItems every time it opens.
                refreshListSelection(); // Update ListView selection
                listView.requestFocus(); // Focus on ListView
            }
        });
    }

    /**
     * Runs over the array's length, which matches the item count whenever the adapter was set from
     * currentItems.
     */
    private void refreshListSelection() {
        // Refresh ListView to reflect selected items
        for (int i = 0; i < selectedItems.length; i++) {
            listView.setItemChecked(i, selectedItems[i]);
        }
    }

    /**
     * Rebuilds the labels in item order, not click order: ticking C and then A from [A, B, C]
     * shows "A, C".
     */
    private void updateSelectedList() {
        // Update the list of selected items
        selectedList.clear();
        for (int i = 0; i < currentItems.size(); i++) {
            if (selectedItems[i]) {
                selectedList.add(currentItems.get(i));
            }
        }
        updateTextField(); // Update displayed input text
    }

    private void updateTextField() {
        // Update inputField text based on selected items
        if (selectedList.isEmpty()) {
            inputField.setText("Select Items"); // Default text if nothing is selected
        } else {
            inputField.setText(String.join(", ", selectedList)); // Set the selection, joined with commas, as input text
        }
    }

    /**
     * Without bRefresh the new items are appended to the existing ones instead of replacing them.
     * Null or empty mListElements leaves everything unchanged.
     */
    public void updateItems(JniUserInterface ui, boolean bRefresh) {
        if (ui.mListElements != null && !ui.mListElements.isEmpty()) {
            // Reset the lists when a refresh is requested
            if (bRefresh) {
                currentItems.clear();
                selectedList.clear();
                selectedItems = new boolean[0];
            }

            String[] items = ui.mListElements.split(";");
            // The step after this grows selectedItems with Arrays.copyOf: old flags keep their
            // values and new slots start false. Example: [A, B] with B chosen plus "C;D" gives
            // [false, true, false, false].
            currentItems.addAll(Arrays.asList(items));

            // Without a refresh the earlier items keep their selection, as their labels do
            selectedItems = Arrays.copyOf(selectedItems, currentItems.size());

            // Pre-select the indices given in the filter
            if (ui.mFilter != null && !ui.mFilter.isEmpty()) {
                // mFilter holds indices into the combined list separated by ';', unlike setText,
                // which splits on ','. Example: "1; 3;x" with four items selects 1 and 3 and skips
                // "x"; a position already selected is skipped, so its label is not added twice.
                String[] selectedIndexes = ui.mFilter.split(";");
                for (String index : selectedIndexes) {
                    try {
                        int position = Integer.parseInt(index.trim());
                        if (position >= 0 && position < selectedItems.length && !selectedItems[position]) {
                            selectedItems[position] = true;
                            selectedList.add(currentItems.get(position));
                        }
                    } catch (NumberFormatException e) {
                        // Invalid indices are ignored
                    }
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    mContext,
                    android.R.layout.simple_list_item_multiple_choice,
                    currentItems
            );
            // Each call installs a fresh adapter over currentItems, so the check states are
            // reapplied from the array right after.
            listView.setAdapter(adapter); // Set the adapter to the ListView

            refreshListSelection(); // Refresh the ListView selection
            updateTextField(); // Update the input text
        }
    }

    // Method to get the indices of the selected items as a semicolon-separated string
    public String getSelectedItems() {
        // Example: flags [true, false, true] give "0;2", and with nothing chosen the result is the
        // empty string.
        List<String> selectedIndexes = new ArrayList<>();
        for (int i = 0; i < selectedItems.length; i++) {
            if (selectedItems[i]) {
                selectedIndexes.add(Integer.toString(i)); // Add the index as a string
            }
        }
        // Join the indexes with ';' as separator
        return String.join(";", selectedIndexes); // Separator ';'
    }

    public List<String> getSelectedList() {
        // Returns the live label list, so later selection changes show through it.
        return selectedList;
    }


    // Method to set selected items by their corresponding labels
    public void setSelectedItems(List<String> selectedLabels) {
        // Matches by label: every item whose text is in selectedLabels is chosen, and labels that
        // match no item are ignored.
        selectedList.clear(); // Clear current selections
        selectedItems = new boolean[currentItems.size()]; // Reset selection states

        // Loop through current items to find matches in the provided labels
        for (int i = 0; i < currentItems.size(); i++) {
            if (selectedLabels.contains(currentItems.get(i))) {
                selectedItems[i] = true; // Set the corresponding index as selected
                selectedList.add(currentItems.get(i)); // Add selected item to the list
            }
        }

        refreshListSelection(); // Update ListView selection
        updateTextField(); // Update the input text field
    }

    /**
     * Takes comma-separated indices; null or blank input keeps the current selection. Example: "2,
     * 0" with [A, B, C] shows "C, A", because labels are added in input order here. Out-of-range
     * or non-numeric entries are skipped, and a repeated index adds its label twice.
     */
    public void setText(String value) {
        // Check if the input value is not empty
        if (value != null && !value.trim().isEmpty()) {
            // Reset selection states
            Arrays.fill(selectedItems, false); // Clear previous selection states
            selectedList.clear(); // Clear the selection list

            // Split input value by ',' to get indices
            String[] indices = value.split(",");
            for (String indexString : indices) {
                try {
                    int index = Integer.parseInt(indexString.trim()); // Parse index
                    if (index >= 0 && index < currentItems.size()) { // Check bounds
                        selectedItems[index] = true; // Mark as selected
                        selectedList.add(currentItems.get(index)); // Add to selected list
                    }
                } catch (NumberFormatException e) {
                    // Invalid indices are ignored
                }
            }

            refreshListSelection(); // Refresh ListView to reflect selections
            updateTextField(); // Update the displayed input text
        }
    }

    /**
     * Opens the popup directly and reports focus as gained with the last argument true, where the
     * focus listener passes false.
     */
    public void setFocus() {
        // Show the selection popup
        showPopup();

        uiInstance.ProcessFieldChanged(this,true,true);
    }

    @Override
    public void clearFocus()
    {
        // When a child such as inputField holds focus, ViewGroup.clearFocus passes the call down
        // to it, so the focus listener above can also run before the loss is reported here with
        // true.
        super.clearFocus();

        listView.clearFocus();
        uiInstance.ProcessFieldChanged(this,false,true);
    }
}
