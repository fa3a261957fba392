package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.find;
import static com.torsatia.evaluemaxai.TestSupport.latestDialog;
import static com.torsatia.evaluemaxai.TestSupport.message;
import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemMasterTest {
    static final int FIELD = 101 * 1000 + 500;

    static String text(eValueMaxActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    static eValueMaxEdit edit(eValueMaxActivity form, int field) {
        return (eValueMaxEdit) form.findViewById(FIELD + field);
    }

    /** Types into a field and moves on to another, as a user does. */
    static void typeAndMove(eValueMaxActivity form, int field, String text, int next) {
        edit(form, field).getEditText().requestFocus();
        TestSupport.settle();
        edit(form, field).getEditText().setText(text);
        edit(form, next).getEditText().requestFocus();
        TestSupport.settle();
    }

    static String error() {
        AlertDialog dialog = latestDialog();
        return dialog != null && dialog.isShowing() ? message(dialog) : null;
    }

    @Test
    public void movingOnChecksTheFieldAndAStoredCodeLoadsTheItem() {
        eValueMaxActivity form = openForm(0);
        typeAndMove(form, 0, "", 1);
        assertEquals("Item Code cannot be blank", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(edit(form, 0).getEditText().hasFocus());

        typeAndMove(form, 0, "A100", 1);
        assertEquals("Steel Rod", edit(form, 1).getText());
        assertEquals("Raw", ((eValueMaxList) form.findViewById(FIELD + 2)).getSelectedItem());
        assertEquals("Bharat Steels", ((eValueMaxComboBox) form.findViewById(FIELD + 3)).getText());
        assertEquals("45.50", edit(form, 4).getText());
        assertEquals("120", edit(form, 5).getText());
        assertEquals("01/04/2024", edit(form, 7).getText());
        assertEquals("2", ((eValueMaxListCtrl) form.findViewById(FIELD + 9)).getSelectedItems());

        typeAndMove(form, 4, "abc", 5);
        assertEquals("Rate must be a number above zero", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        typeAndMove(form, 4, "10", 5);
        assertNull(error());
        typeAndMove(form, 5, "1.5", 7);
        assertEquals("Quantity must be a whole number", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        typeAndMove(form, 7, "31/04/2024", 10);
        assertEquals("Invalid date 31/04/2024", error());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Leaving Quantity for the skipped Amount computes it and passes the cursor over it
        typeAndMove(form, 5, "3", 6);
        assertEquals("30.00", edit(form, 6).getText());
        assertTrue(edit(form, 7).getEditText().hasFocus());
    }

    /** The field whose control holds the focus, -1 for none, 999 for Proceed. */
    static int focusedField(eValueMaxActivity form) {
        for (View v = form.getWindow().getCurrentFocus(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getId() == 101999)
                return 999;
            if (v.getId() >= FIELD && v.getId() < FIELD + 11)
                return v.getId() - FIELD;
        }
        return -1;
    }

    @Test
    public void nextMovesFieldByFieldThenToProceed() {
        eValueMaxActivity form = openForm(0);
        typeAndMove(form, 0, "A100", 1);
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

    @Test
    public void openingShowsTheFormWithAControlForEachField() {
        eValueMaxActivity form = openForm(0);
        assertEquals("Item Master", text(form, R.id.header));
        assertEquals("Torsatia Demo Pvt Ltd-admin", text(form, R.id.companyName));
        TabLayout tabs = form.findViewById(R.id.tabs);
        assertEquals("Main", tabs.getTabAt(0).getText().toString());
        assertEquals("Item Code", text(form, 101000));
        assertEquals("Delete (Y/N)", text(form, 101010));
        assertTrue(form.findViewById(FIELD) instanceof eValueMaxEdit);
        assertNotNull(find((ViewGroup) form.findViewById(FIELD), ImageButton.class, 0));
        assertTrue(form.findViewById(FIELD + 2) instanceof eValueMaxList);
        assertTrue(form.findViewById(FIELD + 3) instanceof eValueMaxComboBox);
        assertTrue(form.findViewById(FIELD + 4) instanceof eValueMaxEdit);
        assertNotNull(find((ViewGroup) form.findViewById(FIELD + 7), ImageButton.class, 0));
        assertTrue(form.findViewById(FIELD + 8) instanceof eValueMaxTreeCtrl);
        assertTrue(form.findViewById(FIELD + 9) instanceof eValueMaxListCtrl);
        assertEquals("Proceed", ((Button) form.findViewById(101999)).getText().toString());
        assertTrue(((eValueMaxEdit) form.findViewById(FIELD)).getEditText().hasFocus());
        assertEquals("Item code: a stored code loads the item", text(form, R.id.status_text));
    }
}
