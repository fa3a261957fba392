/*
 * Opens the Item Report form from the menu, picks a category, proceeds, and reads the grid pages
 * cell by cell. report() drives the form into report mode. grid() selects a tab and takes that
 * page's RecyclerView from the pager adapter. row() scrolls to a position and lays the grid out so
 * the wanted holder exists before its cells are joined.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.ItemMasterTest.layout;
import static com.torsatia.evaluemaxai.TestSupport.find;
import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** Opens Item Report, chooses the category and proceeds. */
    static eValueMaxActivity report(int category) {
        eValueMaxActivity form = openForm(1);
        // The spinner's position picks the category; clicking view 102999 proceeds.
        find((ViewGroup) form.findViewById(102500), Spinner.class, 0).setSelection(category);
        form.findViewById(102999).performClick();
        // The report arrives asynchronously, so the test waits for mMode to become 'R' and then
        // settles the looper so the pages can finish.
        TestSupport.waitFor("the report", () -> form.mMode == 'R');
        TestSupport.settle();
        return form;
    }

    /** The grid of the report page shown at the given tab. */
    static RecyclerView grid(eValueMaxActivity form, int tab) {
        ((TabLayout) form.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Settling after the tab is selected lets the pager build the page before instantiateItem
        // is asked for it.
        TestSupport.settle();
        ViewPager pager = form.findViewById(R.id.view_pager);
        RecyclerView grid = (RecyclerView) ((eValueMaxGrid) form.mAdapter.instantiateItem(pager, tab)).getView();
        layout(grid);
        return grid;
    }

    static String row(RecyclerView grid, int position) {
        // RecyclerView binds only the rows it lays out, so scrolling and a new layout make sure a
        // holder exists at position; without them the holder lookup could return null.
        grid.scrollToPosition(position);
        layout(grid);
        return TestSupport.cells(((eValueMaxGridViewAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(position)).rowLayout);
    }

    @Test
    public void proceedShowsTheItemsAndTheSummaryReports() {
        eValueMaxActivity form = report(0);
        TabLayout tabs = form.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Items", tabs.getTabAt(0).getText().toString());
        assertEquals("Summary", tabs.getTabAt(1).getText().toString());

        RecyclerView items = grid(form, 0);
        // Row 0 is the header, so 4 rows hold three items.
        assertEquals(4, items.getAdapter().getItemCount());
        assertEquals("Code|Name|Category|Rate|Qty|Amount", row(items, 0));
        assertEquals("A100|Steel Rod|Raw|45.50|120|5460.00", row(items, 1));
        assertEquals("C300|Bearing|Spare|85.00|40|3400.00", row(items, 3));
        ((eValueMaxGridViewAdapter.ViewHolder) items.findViewHolderForAdapterPosition(2)).rowLayout.performClick();
        // The toast counts data rows from zero, so adapter position 2 is reported as row 1.
        assertEquals("Clicked row 1 on page 0 (Activity 2)", TestSupport.toast());

        RecyclerView summary = grid(form, 1);
        assertEquals("Viewing: Summary", ((TextView) form.findViewById(R.id.status_text)).getText().toString());
        // Summary holds a header, three category rows and a Total row. The total 18860.00 is
        // 5460.00 + 10000.00 + 3400.00 over 3 items.
        assertEquals(5, summary.getAdapter().getItemCount());
        assertEquals("Category|Items|Amount", row(summary, 0));
        assertEquals("Finished|1|10000.00", row(summary, 2));
        assertEquals("Total|3|18860.00", row(summary, 4));
        ((eValueMaxGridViewAdapter.ViewHolder) summary.findViewHolderForAdapterPosition(4)).rowLayout.performClick();
        // Adapter position 4 is likewise reported as row 3.
        assertEquals("Clicked row 3 on page 1 (Activity 2)", TestSupport.toast());
    }

    @Test
    public void aCategoryReportsOnlyItsItems() {
        RecyclerView items = grid(report(2), 0);
        // Category 2 keeps only Gear Box, so the grid has a header plus one item row.
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("B200|Gear Box|Finished|1250.00|8|10000.00", row(items, 1));
    }
}
