/*
 * Provides a form field that is either a single-choice Spinner or, in multi-select mode, a
 * read-only EditText with an arrow button that opens a checkbox dialog. The mode is fixed at
 * construction, and init builds only the views for that mode, so spinner is null in multi-select
 * mode and inputField, dropdownButton and selectedList are null in single mode. Items arrive
 * through updateItems as one semicolon-separated string and are kept in currentItems. In
 * multi-select mode the choice is held twice, as a boolean array indexed like currentItems and as
 * a list of labels, and every setter rebuilds both together. Focus changes on the Spinner are
 * reported to the owning eValueMaxUI and mirrored as a bit in its per-field focus array.
 */
package com.torsatia.evaluemaxai;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class eValueMaxList extends LinearLayout {
    private Spinner spinner;
    private EditText inputField;
    private Button dropdownButton;
    private List<String> currentItems;
    /**
     * Labels of the chosen items in the order they were added, which is also the order shown in
     * inputField.
     */
    private List<String> selectedList;
    /**
     * Parallel to currentItems: entry i is true when currentItems.get(i) is chosen, so it is
     * reallocated whenever the item count changes.
     */
    private boolean[] selectedItems;
    private boolean isMultiSelect;
    /**
     * Index into uiInstance.mFieldwiseFocus, used by the Spinner focus listener.
     */
    private int mFieldNo;
    private eValueMaxUI uiInstance;

    public eValueMaxList(Context context, eValueMaxUI ui, int fieldNo, boolean isMultiSelectable) {
        super(context);
        // Must be set before init, because init reads this flag to decide which views to build.
        isMultiSelect = isMultiSelectable;
        init(context);
        // These are assigned after init, but the focus listener reads mFieldNo and uiInstance only
        // when focus actually changes.
        mFieldNo = fieldNo;
        uiInstance = ui;
    }

    /**
     * Layout-inflation constructor: isMultiSelect keeps its default of false, so this always
     * builds the Spinner variant.
     */
    public eValueMaxList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Selects by position. An index outside 0..count-1 is ignored, and nothing happens in
     * multi-select mode, where spinner is null; with three items, setText(3) leaves the selection
     * unchanged.
     */
    public void setText(int textValue) {
        if (spinner != null) {
            if (textValue >= 0 && textValue < spinner.getCount()) {
                spinner.setSelection(textValue);
            }
        }
    }

    /**
     * The string is read according to the mode: in multi-select mode it is a comma-separated list
     * of item indices, otherwise it is the exact label of the Spinner entry to select. Null or
     * empty input leaves the current state untouched.
     */
    void setText(String inputValues) {

        if (inputValues == null || inputValues.isEmpty()) {
            return;
        }

        if (isMultiSelect) {
            // Clear previous selections
            selectedList.clear();
            // A fresh array sized to the current items resets every flag to false and keeps its
            // length in step with currentItems.
            selectedItems = new boolean[currentItems.size()];

            // Split the comma-separated indices and mark the corresponding items
            String[] indices = inputValues.split(",");
            for (String index : indices) {
                try {
                    // Example: "0, 2,x,7" with three items selects items 0 and 2; "x" fails to
                    // parse and 7 is out of range, so both are skipped. A repeated index such as
                    // "1,1" adds the same label to selectedList twice.
                    int position = Integer.parseInt(index.trim());
                    if (position >= 0 && position < currentItems.size()) {
                        selectedItems[position] = true;
                        selectedList.add(currentItems.get(position)); // Add the corresponding item to selectedList
                    }
                } catch (NumberFormatException e) {
                    // Invalid indices are ignored
                }
            }

            // Update the display field with the newly selected items
            updateTextField();
        }
        else {
            // Select the Spinner entry whose text matches the value

            if(inputValues!=null)
            {
                if(spinner!=null)
                {
                    if(spinner.getAdapter()!=null)
                    {
                        // Linear search over the adapter: the first entry whose text equals the
                        // value wins, and if nothing matches the selection stays as it was.
                        for(int inx=0; inx<spinner.getAdapter().getCount(); inx++)
                        {
                            if((spinner.getAdapter().getItem(inx).toString()).equals(inputValues))
                            {
                                spinner.setSelection(inx);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        currentItems = new ArrayList<>();

        if (isMultiSelect) {
            // Create EditText for input
            inputField = new EditText(context);
            // Width 0 with weight 1 lets the field take all the horizontal space the arrow button
            // does not use.
            inputField.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            0, LayoutParams.WRAP_CONTENT, 1));
            inputField.setPadding(6, 6, 6, 6);
            // Because the field can't take focus, its text can't be typed in, and a tap only
            // reaches the click listener that opens the dialog.
            inputField.setFocusable(false); // Make it non-editable
            addView(inputField);

            // Create Button for dropdown arrow
            dropdownButton = new Button(context);
            dropdownButton.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
            dropdownButton.setText("\u25BC");
            dropdownButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) eDef.mTextSizeInput);
            addView(dropdownButton);

            // Initialize selectedList
            selectedList = new ArrayList<>();
            // currentItems is still empty at this point, so this is a zero-length array until
            // updateItems or setText resizes it.
            selectedItems = new boolean[currentItems.size()];

            // Set click listeners for button and input field
            dropdownButton.setOnClickListener(v -> showMultiSelectDialog());
            inputField.setOnClickListener(v -> showMultiSelectDialog());
        } else {
            // Create Spinner
            spinner = new Spinner(context);
            spinner.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            0, LayoutParams.WRAP_CONTENT, 1));

            // Spinner focus change listener
            spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On losing focus the change is reported first and the defSpinner bit is
                    // cleared afterwards. The XOR runs only when the bit is set, so it can only
                    // clear the bit, never set it.
                    if (!hasFocus) {
                        // Process the boolean hasFocus value
                        uiInstance.ProcessFieldChanged(eValueMaxList.this, hasFocus, false);
                        if ((uiInstance.mFieldwiseFocus[mFieldNo] & eDef.defSpinner) != 0) {
                            uiInstance.mFieldwiseFocus[mFieldNo] ^= eDef.defSpinner;
                        }
                    }
                    else
                    {
                        // Process the boolean hasFocus value
                        uiInstance.mFieldwiseFocus[mFieldNo] |= eDef.defSpinner;
                    }
                }
            });
            addView(spinner);
        }
    }

    // Method to request focus on the Spinner, or on this control in multi-select mode
    public void setFocus() {
        // Multi-select mode has no Spinner, so focus goes to the layout itself.
        if (spinner == null) {
            super.requestFocus();
            return;
        }
        // Making the Spinner focusable in touch mode as well lets requestFocus succeed after touch
        // input.
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.requestFocus();
    }

    // Method to clear focus from the Spinner, or from this control in multi-select mode
    public void clearFocus() {
        if (spinner == null)
            super.clearFocus();
        else
            spinner.clearFocus();
    }

    /**
     * Returns without showing a dialog when there are no items, for example before updateItems has
     * run.
     */
    private void showMultiSelectDialog() {
        // Return if there are no items to display
        if (currentItems.isEmpty()) {
            return;
        }

        // Create the AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Items");

        // Cancel puts back the selection that the dialog opened with
        final boolean[] openedWith = selectedItems.clone();
        final List<String> openedList = new ArrayList<>(selectedList);
        // Runs for the Cancel button through dialog.cancel(), and also when the dialog is
        // cancelled without a button, such as with the back key.
        builder.setOnCancelListener(dialog -> {
            selectedItems = openedWith;
            selectedList.clear();
            selectedList.addAll(openedList);
        });

        // Show multi-choice items with the current selection state
        builder.setMultiChoiceItems(currentItems.toArray(new String[0]),
                selectedItems, (dialog, which, isChecked) -> {
                    // selectedList follows the ticks in click order. Removal matches by label, so
                    // when labels repeat, the first equal entry is the one removed.
                    if (isChecked) {
                        // Add the selected item to the selectedList
                        selectedList.add(currentItems.get(which));
                    } else {
                        // Remove the unselected item from the selectedList
                        selectedList.remove(currentItems.get(which));
                    }
                });

        // Handle 'OK' button: update the text field with selected items
        builder.setPositiveButton("OK", (dialog, which) -> updateTextField());

        // Handle 'Cancel' button: cancel the dialog
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        // Handle 'Clear All' button: clear all selections
        builder.setNeutralButton("Clear All", (dialog, which) -> {
            // Clear All empties both the list and the array, then redraws. A button press
            // dismisses the dialog without cancelling it, so the restoring cancel listener does
            // not undo this.
            selectedList.clear(); // Clear the selected list

            // Set all selectedItems to false
            for (int i = 0; i < selectedItems.length; i++) {
                selectedItems[i] = false;
            }

            // Update the UI to reflect the cleared selection
            updateTextField();
        });

        // Show the dialog
        builder.show();
    }

    /**
     * Used only in multi-select mode, since inputField is null in single mode. Example: [Red,
     * Blue] shows "Red, Blue", and an empty list shows the placeholder "Select Items".
     */
    private void updateTextField() {
        // Update the text field based on selected items
        if (selectedList.isEmpty()) {
            inputField.setText("Select Items");
        } else {
            inputField.setText(String.join(", ", selectedList));
        }
    }

    /**
     * Does nothing when mListElements is null or empty, so the old items stay. Example:
     * "Red;Green;Blue" gives three items, and because split drops trailing empty strings,
     * "Red;Green;" gives two.
     */
    public void updateItems(JniUserInterface ui) {
        // Check if ListElements are provided
        if (ui.mListElements != null && !ui.mListElements.isEmpty()) {
            // Clear the current items
            currentItems.clear();

            // Parse the semicolon-separated string into a list
            String[] items = ui.mListElements.split(";");
            currentItems.addAll(Arrays.asList(items));

            if (isMultiSelect) {
                // Update selectedItems array to match new items length
                selectedItems = new boolean[currentItems.size()];
                selectedList.clear(); // Clear the selected list
                updateTextField(); // Update the text field with current selections
            } else {
                // Update the Spinner with new items
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        getContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        currentItems
                );
                spinner.setAdapter(adapter);

                // Set the Spinner value based on ui.mUpperCase
                setText(ui.mUpperCase);
            }

        }
    }

    // Method to get the selected items
    public List<String> getSelectedItems() {
        // Returns the live list, so a caller sees later selection changes, and any edit it makes
        // changes this control's state; the result is null in single mode.
        return selectedList; // Return the selected items list directly
    }

    public String getSelectedItem() {
        // Return the currently selected item
        if (!isMultiSelect && spinner.getSelectedItem() != null) {
            return spinner.getSelectedItem().toString();
        }
        return null; // Return null if no item is selected or in multi-select mode
    }

    // Method to set selected items based on a list of selected values
    public void setSelectedItems(List<String> selectedValues) {
        // Clear the current selected list
        selectedList.clear();

        // Reset the selectedItems array
        selectedItems = new boolean[currentItems.size()];

        // Iterate through the current items and mark them as selected based on the provided values
        for (int i = 0; i < currentItems.size(); i++) {
            // Matches by label: every current item whose text is in selectedValues is chosen, so
            // repeated item labels are all selected and values not among the items are ignored.
            // This needs multi-select mode, where selectedList exists.
            if (selectedValues.contains(currentItems.get(i))) {
                selectedItems[i] = true; // Mark as selected
                selectedList.add(currentItems.get(i)); // Add the selected item to the list
            }
        }

        // Update the text field to reflect the newly selected items
        updateTextField();
    }
}
