/*
 * Exercises the Item Master form end to end. It covers the checks run when the focus leaves a
 * field, loading a stored item by its code, the order Next follows, Proceed storing an item,
 * delete with confirmation, and the supplier, calendar, locations and tags pickers. The static
 * helpers are also used by HelpTest. edit and FIELD reach a field's control by id, typeAndMove
 * acts as a user entering and leaving a field, and error returns the message of the dialog on
 * screen. Each test opens its own form, and the steps inside a test build on one another.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.find;
import static com.torsatia.evaluemaxai.TestSupport.latestDialog;
import static com.torsatia.evaluemaxai.TestSupport.message;
import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemMasterTest {
    /**
     * A control's id is FIELD plus its zero-based field index; prompt labels are 101000 plus the
     * index and Proceed is 101999, as the assertions below check.
     */
    static final int FIELD = 101 * 1000 + 500;

    static String text(eValueMaxActivity form, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    static eValueMaxEdit edit(eValueMaxActivity form, int field) {
        // Works only for fields built as eValueMaxEdit; any other control fails the cast.
        return (eValueMaxEdit) form.findViewById(FIELD + field);
    }

    /** Types into a field and moves on to another, as a user does. */
    static void typeAndMove(eValueMaxActivity form, int field, String text, int next) {
        // The focus is taken before typing and handed on after it, so the form's leave-field check
        // runs on the new text.
        edit(form, field).getEditText().requestFocus();
        TestSupport.settle();
        edit(form, field).getEditText().setText(text);
        // The next field is reached through its first EditText, so composite controls work here
        // too.
        find((ViewGroup) form.findViewById(FIELD + next), EditText.class, 0).requestFocus();
        TestSupport.settle();
    }

    static String error() {
        AlertDialog dialog = latestDialog();
        // Returns null when no dialog is showing, so assertNull(error()) means the step passed its
        // checks.
        return dialog != null && dialog.isShowing() ? message(dialog) : null;
    }

    @Test
    public void movingOnChecksTheFieldAndAStoredCodeLoadsTheItem() {
        eValueMaxActivity form = openForm(0);
        typeAndMove(form, 0, "", 1);
        assertEquals("Item Code cannot be blank", error());
        // Dismissing the message puts the focus back on the field that failed.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(edit(form, 0).getEditText().hasFocus());

        // A code found in the store fills the other fields.
        typeAndMove(form, 0, "A100", 1);
        assertEquals("Steel Rod", edit(form, 1).getText());
        assertEquals("Raw", ((eValueMaxList) form.findViewById(FIELD + 2)).getSelectedItem());
        assertEquals("Bharat Steels", ((eValueMaxComboBox) form.findViewById(FIELD + 3)).getText());
        assertEquals("45.50", edit(form, 4).getText());
        assertEquals("120", edit(form, 5).getText());
        assertEquals("01/04/2024", edit(form, 7).getText());
        // The tags selection is reported as row indexes joined by ';', here just row 2.
        assertEquals("2", ((eValueMaxListCtrl) form.findViewById(FIELD + 10)).getSelectedItems());

        // Rate must parse as a number above zero; after OK, 10 passes and no dialog is shown.
        typeAndMove(form, 4, "abc", 5);
        assertEquals("Rate must be a number above zero", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        typeAndMove(form, 4, "10", 5);
        assertNull(error());
        // Quantity refuses fractions.
        typeAndMove(form, 5, "1.5", 7);
        assertEquals("Quantity must be a whole number", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A day past the end of its month is refused even when the format is valid.
        typeAndMove(form, 7, "31/04/2024", 9);
        assertEquals("Invalid date 31/04/2024", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Leaving Quantity for the skipped Amount computes it and passes the cursor over it
        typeAndMove(form, 5, "3", 6);
        // Amount is Rate times Quantity: 10 × 3 gives 30.00, shown with two decimals.
        assertEquals("30.00", edit(form, 6).getText());
        assertTrue(edit(form, 7).getEditText().hasFocus());
    }

    /** The field whose control holds the focus, -1 for none, 999 for Proceed. */
    static int focusedField(eValueMaxActivity form) {
        // Walks up from the focused view through its parents, because the focus can sit on an
        // inner child of a composite field control.
        for (View v = form.getWindow().getCurrentFocus(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() == 101999)
                return 999;
            // Ids from FIELD to FIELD + 10 are the eleven field controls.
            if (v.getId() >= FIELD && v.getId() < FIELD + 11)
                return v.getId() - FIELD;
        }
        return -1;
    }

    @Test
    public void nextMovesFieldByFieldThenToProceed() {
        eValueMaxActivity form = openForm(0);
        typeAndMove(form, 0, "A100", 1);
        // Fields 1 and 6 are missing from the list: field 1 already has the focus after
        // typeAndMove, and Amount (6) is skipped.
        for (int field : new int[]{2, 3, 4, 5, 7, 8, 9, 10}) {
            form.findViewById(R.id.next_button).performClick();
            TestSupport.settle();
            assertEquals(field, focusedField(form));
        }
        // Proceed takes no focus in touch mode: the last field gives its focus up for it
        form.findViewById(R.id.next_button).performClick();
        TestSupport.settle();
        assertEquals(-1, focusedField(form));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void layout(View view) {
        // Exact 800 by 1200 measure specs give the view a fixed size, so a list gets holders for
        // its visible rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }

    /** Opens the Locations tree and sets its boxes; returns the field's text. */
    static String tickLocations(eValueMaxActivity form, boolean... ticks) {
        eValueMaxTreeCtrl tree = (eValueMaxTreeCtrl) form.findViewById(FIELD + 8);
        // The tree opens its popup on a click, while the tags list opens on focus.
        find(tree, EditText.class, 0).performClick();
        TestSupport.settle();
        // The popup is the latest one the application shadow recorded, and its content view is the
        // tree's RecyclerView.
        RecyclerView list = (RecyclerView) popup().getContentView();
        layout(list);
        // ticks[i] sets row i's checkbox, so a call with no ticks just reads the field.
        for (int i = 0; i < ticks.length; i++)
            find((ViewGroup) list.findViewHolderForAdapterPosition(i).itemView, CheckBox.class, 0).setChecked(ticks[i]);
        popup().dismiss();
        // The returned text lists the ticked rows' names, joined by a comma and a space.
        return find(tree, EditText.class, 0).getText().toString();
    }

    /** Opens the Tags list and taps the given rows; returns the field's text. */
    static String tapTags(eValueMaxActivity form, int... rows) {
        eValueMaxListCtrl tags = (eValueMaxListCtrl) form.findViewById(FIELD + 10);
        find(tags, EditText.class, 0).requestFocus();
        TestSupport.settle();
        ListView list = (ListView) popup().getContentView();
        layout(list);
        // performItemClick with the row's child view and position acts as a tap on that row.
        for (int row : rows)
            list.performItemClick(list.getChildAt(row), row, row);
        popup().dismiss();
        return find(tags, EditText.class, 0).getText().toString();
    }

    static void proceed(eValueMaxActivity form) {
        form.findViewById(101999).performClick();
        // Waits until Proceed is enabled again before the assertions read the result.
        TestSupport.waitFor("Proceed", () -> form.findViewById(101999).isEnabled());
        TestSupport.settle();
    }

    @Test
    public void proceedStoresANewItemAndTheFormStartsANewRecord() {
        eValueMaxActivity form = openForm(0);
        // Proceed before any field is left: the engine's message
        edit(form, 0).getEditText().setText("D400");
        proceed(form);
        assertEquals("Item Name cannot be blank", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        typeAndMove(form, 0, "D400", 1);
        typeAndMove(form, 1, "Drill Bit", 4);
        // Spinner position 2 is the category read back later as Spare.
        find((ViewGroup) form.findViewById(FIELD + 2), Spinner.class, 0).setSelection(2);
        eValueMaxComboBox supplier = (eValueMaxComboBox) form.findViewById(FIELD + 3);
        find(supplier, Button.class, 0).performClick();
        // Dropdown row 2 is the supplier read back after the item is loaded again.
        supplier.dropdownList.performItemClick(null, 2, 2);
        typeAndMove(form, 4, "12.5", 5);
        typeAndMove(form, 5, "4", 7);
        typeAndMove(form, 7, "05/06/2024", 9);
        assertEquals("Store 2, Yard", tickLocations(form, false, false, true, false, true));
        // Tapping tag rows 0 and 2 gives the text checked here and the stored selection "0;2".
        assertEquals("Fragile, Taxable", tapTags(form, 0, 2));
        // The list closed by a touch outside opens again when the field is tapped
        find((ViewGroup) form.findViewById(FIELD + 10), EditText.class, 0).performClick();
        TestSupport.settle();
        assertTrue(popup().isShowing());
        popup().dismiss();
        // A successful Proceed clears the form for a new record.
        proceed(form);
        assertNull(error());
        assertEquals("", edit(form, 0).getText());
        assertEquals("", edit(form, 1).getText());

        // Loading the same code shows the stored values. The rate is shown with two decimals, and
        // Amount is computed again as 12.5 × 4 = 50.00.
        typeAndMove(form, 0, "D400", 1);
        assertEquals("Drill Bit", edit(form, 1).getText());
        assertEquals("Spare", ((eValueMaxList) form.findViewById(FIELD + 2)).getSelectedItem());
        assertEquals("Crown Plastics", supplier.getText());
        assertEquals("12.50", edit(form, 4).getText());
        assertEquals("4", edit(form, 5).getText());
        assertEquals("50.00", edit(form, 6).getText());
        assertEquals("05/06/2024", edit(form, 7).getText());
        assertEquals("0;2", ((eValueMaxListCtrl) form.findViewById(FIELD + 10)).getSelectedItems());
        // No ticks are passed, so this only reads the restored tree selection.
        assertEquals("Store 2, Yard", tickLocations(form));

        // A blank name: the engine's message, and nothing is stored
        typeAndMove(form, 0, "E500", 4);
        // The name is cleared by hand so it is blank, whatever the code lookup left in it.
        edit(form, 1).getEditText().setText("");
        proceed(form);
        assertEquals("Item Name cannot be blank", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Asking to delete E500, which was never stored, gives the not-saved message instead of a
        // confirmation.
        assertEquals("Item E500 is not saved", askDelete(form));
    }

    /** Types Y into Delete and moves on with Next; returns what the form then shows. */
    static String askDelete(eValueMaxActivity form) {
        // Delete is field 9; Next, not a focus change, makes its check run.
        edit(form, 9).getEditText().requestFocus();
        TestSupport.settle();
        edit(form, 9).getEditText().setText("Y");
        form.findViewById(R.id.next_button).performClick();
        TestSupport.settle();
        return error();
    }

    @Test
    public void deleteAsksAndYesRemovesTheItemNoKeepsIt() {
        eValueMaxActivity form = openForm(0);
        typeAndMove(form, 0, "A100", 1);
        assertEquals("Delete item A100?", askDelete(form));
        // NEGATIVE is No: the item stays and the form can be used again.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        typeAndMove(form, 0, "B200", 4);
        assertEquals("Gear Box", edit(form, 1).getText());

        assertEquals("Delete item B200?", askDelete(form));
        // POSITIVE is Yes: the record is removed and the fields clear. B200 then loads nothing,
        // while A100 still loads.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("", edit(form, 1).getText());
        typeAndMove(form, 0, "B200", 4);
        assertEquals("", edit(form, 1).getText());
        typeAndMove(form, 0, "A100", 1);
        assertEquals("Steel Rod", edit(form, 1).getText());
    }

    @Test
    public void theSupplierArrowListsTheMatchingSuppliersAndATapPicksOne() {
        eValueMaxActivity form = openForm(0);
        eValueMaxComboBox supplier = (eValueMaxComboBox) form.findViewById(FIELD + 3);
        supplier.inputField.requestFocus();
        // The typed text filters the supplier dropdown to a single match.
        supplier.inputField.setText("b");
        find(supplier, Button.class, 0).performClick();
        assertEquals(1, supplier.dropdownList.getAdapter().getCount());
        supplier.dropdownList.performItemClick(null, 0, 0);
        assertEquals("Bharat Steels", supplier.getText());
    }

    @Test
    public void theCalendarButtonSetsTheChosenDate() {
        eValueMaxActivity form = openForm(0);
        find(edit(form, 7), ImageButton.class, 0).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 is the first month; the field shows the
        // date day first.
        picker.updateDate(2025, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("09/01/2025", edit(form, 7).getText());
    }

    @Test
    public void openingShowsTheFormWithAControlForEachField() {
        eValueMaxActivity form = openForm(0);
        assertEquals("Item Master", text(form, R.id.header));
        Toolbar toolbar = form.findViewById(R.id.toolbar);
        // Counts the visible TextViews in the toolbar, so a duplicate title fails the test.
        int names = 0;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                assertEquals("eValueMaxAI", ((TextView) child).getText().toString());
                assertEquals(Color.WHITE, ((TextView) child).getCurrentTextColor());
                names++;
            }
        }
        assertEquals(1, names);
        // The company line is the company name and the user name joined by a hyphen.
        assertEquals("Torsatia Demo Pvt Ltd-admin", text(form, R.id.companyName));
        TabLayout tabs = form.findViewById(R.id.tabs);
        assertEquals("Main", tabs.getTabAt(0).getText().toString());
        assertEquals("Item Code", text(form, 101000));
        assertEquals("Delete (Y/N)", text(form, 101009));
        assertTrue(form.findViewById(FIELD) instanceof eValueMaxEdit);
        // Item Code has a search button that opens the help list, and the date field has a
        // calendar button.
        assertNotNull(find((ViewGroup) form.findViewById(FIELD), ImageButton.class, 0));
        assertTrue(form.findViewById(FIELD + 2) instanceof eValueMaxList);
        assertTrue(form.findViewById(FIELD + 3) instanceof eValueMaxComboBox);
        assertTrue(form.findViewById(FIELD + 4) instanceof eValueMaxEdit);
        assertNotNull(find((ViewGroup) form.findViewById(FIELD + 7), ImageButton.class, 0));
        assertTrue(form.findViewById(FIELD + 8) instanceof eValueMaxTreeCtrl);
        assertTrue(form.findViewById(FIELD + 10) instanceof eValueMaxListCtrl);
        assertEquals("Proceed", ((Button) form.findViewById(101999)).getText().toString());
        assertTrue(((eValueMaxEdit) form.findViewById(FIELD)).getEditText().hasFocus());
        assertEquals("Item code: a stored code loads the item", text(form, R.id.status_text));
    }
}
