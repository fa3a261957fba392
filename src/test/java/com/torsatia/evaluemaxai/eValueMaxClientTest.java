/*
 * Tests the menu screen reached by logging in as admin. It covers the list of four programs,
 * starting a form by tapping an entry or by typing a program ID and pressing invoke, and filling
 * the ID by speech. Opening a program sets eApp's current ID, activity number and format, then
 * sends an intent for eValueMaxActivity. The tests read those fields afterwards.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.login;
import static com.torsatia.evaluemaxai.TestSupport.tapOption;
import static com.torsatia.evaluemaxai.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class eValueMaxClientTest {

    @Test
    public void listsTheFourOptionsAndATapOpensTheForm() {
        eValueMaxClient menu = login("admin", "admin123");
        RecyclerView list = menu.findViewById(R.id.recylerView);
        assertEquals(4, list.getAdapter().getItemCount());

        // Entry 2 maps to program 103, activity 3, in Form format; entry 1 is titled Item Report.
        Intent intent = tapOption(menu, 2);
        assertEquals(eValueMaxActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(103, eApp.mCurrentID);
        assertEquals(3, eApp.mCurrentActivity);
        assertEquals("Form", eApp.mFormat);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerDescription);
        assertEquals("Item Report", title.getText().toString());
    }

    @Test
    public void invokeOpensTheTypedProgramAndAnUnknownOneNothing() {
        eValueMaxClient menu = login("admin", "admin123");
        // Program 102 opens activity 2 in Report format.
        type(menu, R.id.program_id, "102");
        menu.findViewById(R.id.invoke).performClick();
        assertEquals(eValueMaxActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(102, eApp.mCurrentID);
        assertEquals(2, eApp.mCurrentActivity);
        assertEquals("Report", eApp.mFormat);

        type(menu, R.id.program_id, "999");
        menu.findViewById(R.id.invoke).performClick();
        // An unknown ID starts no activity and only shows a toast.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("No program 999", TestSupport.toast());
    }

    @Test
    public void speechFillsTheProgramId() {
        eValueMaxClient menu = login("admin", "admin123");
        menu.findViewById(R.id.voice_button).performClick();
        // The voice button asks for recognition through a start-for-result request, and that
        // request intent is needed to deliver the result back.
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());

        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("104", "one hundred four")));
        // Of the recognition results, only the first, 104, is written into the ID field.
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("104", ((EditText) menu.findViewById(R.id.program_id)).getText().toString());
    }
}
