package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.find;
import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
