/*
 * Fills the item store file with seventy items before each test. It then checks that a help search
 * and the first report list every item, including the rows after the first block of cells the
 * engine returns.
 */
package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.PrintWriter;

/**
 * Help rows and report rows come from the engine in blocks of cells; rows past the first block
 * must show their own items.
 */
@RunWith(RobolectricTestRunner.class)
public class BlocksTest {

    @Before
    public void storeSeventyItems() throws Exception {
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kevm-items.txt");
        try (PrintWriter out = new PrintWriter(store)) {
            // Each line holds tab-separated fields for item i; the code is zero-padded to three
            // digits, K001 to K070.
            for (int i = 1; i <= 70; i++)
                out.printf("K%03d\tPart %d\tRaw\tAcme Metals\t%d.00\t1\t01/04/2024\t1\t%n", i, i, i);
        }
    }

    @Test
    public void helpRowsPastTheFirstBlock() {
        // Four columns: 63 rows a block
        RecyclerView list = HelpTest.search(TestSupport.openForm(0), "K");
        // Seventy items plus the header row at position 0 give 71.
        assertEquals(71, list.getAdapter().getItemCount());
        // Rows 63, 66 and 70 lie at and past the edge of the 63-row block, and each must still
        // show its own item.
        assertEquals("63|K063|Part 63|Raw|63.00", HelpTest.row(list, 63));
        assertEquals("66|K066|Part 66|Raw|66.00", HelpTest.row(list, 66));
        assertEquals("70|K070|Part 70|Raw|70.00", HelpTest.row(list, 70));
    }

    @Test
    public void reportRowsPastTheFirstBlock() {
        // Six columns: 42 rows a block
        RecyclerView items = ReportTest.grid(ReportTest.report(0), 0);
        assertEquals(71, items.getAdapter().getItemCount());
        assertEquals("K042|Part 42|Raw|42.00|1|42.00", ReportTest.row(items, 42));
        assertEquals("K050|Part 50|Raw|50.00|1|50.00", ReportTest.row(items, 50));
        assertEquals("K070|Part 70|Raw|70.00|1|70.00", ReportTest.row(items, 70));
    }
}
