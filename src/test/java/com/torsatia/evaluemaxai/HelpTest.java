/*
 * Tests the help list opened from the Item Code field's search button on the Item Master form.
 * search types a filter, clicks the button, and takes the RecyclerView from the HelpDialog
 * fragment's window. row scrolls to a position, lays the list out again and joins that row's cells
 * with "|". The tests check filtering, filling the form from a tapped row, CANCEL, and CANCEL
 * after the activity is recreated.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.ItemMasterTest.FIELD;
import static com.torsatia.evaluemaxai.ItemMasterTest.edit;
import static com.torsatia.evaluemaxai.ItemMasterTest.layout;
import static com.torsatia.evaluemaxai.TestSupport.find;
import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** Types into Item Code, taps its search button and returns the help list shown. */
    static RecyclerView search(eValueMaxActivity form, String text) {
        edit(form, 0).getEditText().setText(text);
        find(edit(form, 0), ImageButton.class, 0).performClick();
        TestSupport.settle();
        // The dialog is found by its fragment tag, so every help test depends on the tag
        // "HelpDialog".
        eValueMaxHelp help = (eValueMaxHelp) form.getSupportFragmentManager().findFragmentByTag("HelpDialog");
        RecyclerView list = find((ViewGroup) help.getDialog().getWindow().getDecorView(), RecyclerView.class, 0);
        // Measuring and laying out the list by hand creates the view holders that row reads.
        layout(list);
        return list;
    }

    static String row(RecyclerView list, int position) {
        // The list must be laid out again after scrolling, or the holder for an off-screen row is
        // null.
        list.scrollToPosition(position);
        layout(list);
        return TestSupport.cells((LinearLayout) list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void theSearchButtonListsTheMatchingItemsAndARowFillsTheForm() {
        eValueMaxActivity form = openForm(0);
        // An empty filter lists three items after the header row at position 0.
        RecyclerView list = search(form, "");
        assertEquals(4, list.getAdapter().getItemCount());
        // The form's page stays behind the help list
        assertEquals('H', form.mMode);
        assertEquals(1, form.mAdapter.getCount());
        assertEquals("SrNo|Code|Name|Category|Rate", row(list, 0));
        assertEquals("2|B200|Gear Box|Finished|1250.00", row(list, 2));

        // Position 3 is the third item, since position 0 is the header.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        TestSupport.settle();
        assertEquals("C300", edit(form, 0).getText());
        assertEquals("Bearing", edit(form, 1).getText());
        assertEquals("Acme Metals", ((eValueMaxComboBox) form.findViewById(FIELD + 3)).getText());
        // After a row fills the form, the focus goes back to Item Code.
        assertTrue(edit(form, 0).getEditText().hasFocus());

        // The lowercase filter returns one item row, B200, after the header.
        list = search(form, "b");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1|B200|Gear Box|Finished|1250.00", row(list, 1));
        eValueMaxHelp help = (eValueMaxHelp) form.getSupportFragmentManager().findFragmentByTag("HelpDialog");
        // Button 1 of the dialog is CANCEL; it closes the list and leaves the fields as they were.
        find((ViewGroup) help.getDialog().getWindow().getDecorView(), Button.class, 1).performClick();
        TestSupport.settle();
        assertNull(form.getSupportFragmentManager().findFragmentByTag("HelpDialog"));
        assertEquals("Bearing", edit(form, 1).getText());
        // Moving on after CANCEL checks the code as Return does, with no help list again
        ItemMasterTest.typeAndMove(form, 0, "A100", 1);
        assertNull(form.getSupportFragmentManager().findFragmentByTag("HelpDialog"));
        assertEquals("Steel Rod", edit(form, 1).getText());
    }

    @Test
    public void cancelClosesAHelpListThatRotationShowedAgain() {
        // The form is opened through a real login and menu tap, so the recreated activity gets the
        // same intent.
        ActivityController<eValueMaxActivity> controller = Robolectric.buildActivity(eValueMaxActivity.class,
                TestSupport.tapOption(TestSupport.login("admin", "admin123"), 0)).setup();
        TestSupport.settle();
        search(controller.get(), "");
        // recreate destroys the activity; the fragment manager shows the help dialog again on the
        // new instance.
        controller.recreate();
        TestSupport.settle();
        eValueMaxActivity form = controller.get();
        eValueMaxHelp help = (eValueMaxHelp) form.getSupportFragmentManager().findFragmentByTag("HelpDialog");
        find((ViewGroup) help.getDialog().getWindow().getDecorView(), Button.class, 1).performClick();
        TestSupport.settle();
        // Mode 'S' after CANCEL shows that the restored dialog acted on the new activity.
        assertEquals('S', form.mMode);
        assertNull(form.getSupportFragmentManager().findFragmentByTag("HelpDialog"));
    }
}
