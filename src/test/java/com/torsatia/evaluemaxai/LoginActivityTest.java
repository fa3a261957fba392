/*
 * Drives LoginActivity through its real screen under Robolectric. Each test starts the activity,
 * fills its fields through TestSupport, then moves focus or clicks. It then waits on the main
 * looper for the alert dialog that the login check raises. Saved details go through
 * eValueMaxRegistry, so a save made earlier in a test decides what a later start in that same test
 * shows. A successful login is seen as the menu intent recorded on the shadow activity.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.latestDialog;
import static com.torsatia.evaluemaxai.TestSupport.message;
import static com.torsatia.evaluemaxai.TestSupport.type;
import static com.torsatia.evaluemaxai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Creates, starts and resumes a new activity, so its fields show whatever the registry holds
     * at that moment.
     */
    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static String text(LoginActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheSavedDetailsOrTheDefaultDate() {
        // With nothing saved, only the beginning date has a value worth checking here.
        assertEquals("01/04/2024", text(start(), R.id.beginningdate));

        // Saving before the second start is what makes the second activity show these values; the
        // first activity is not touched again.
        new eValueMaxRegistry(RuntimeEnvironment.getApplication())
                .saveLoginDetails("localhost", "clerk", "clerk123", "TORSA", "02/05/2025");
        LoginActivity activity = start();
        assertEquals("localhost", text(activity, R.id.server));
        assertEquals("clerk", text(activity, R.id.username));
        assertEquals("clerk123", text(activity, R.id.password));
        assertEquals("TORSA", text(activity, R.id.corporateid));
        assertEquals("02/05/2025", text(activity, R.id.beginningdate));
    }

    @Test
    public void leavingAnUnknownServerShowsTheEngineMessageAndReturnsThere() {
        LoginActivity activity = start();
        type(activity, R.id.server, "nowhere");
        // Moving focus away from the server field triggers the connection check. The dialog
        // arrives asynchronously, which is why the test uses waitFor.
        activity.findViewById(R.id.username).requestFocus();
        waitFor("the dialog", () -> latestDialog() != null);
        assertEquals("Could not connect to server nowhere", message(latestDialog()));
        // After the dialog, focus must be back on the server field so the user can correct it.
        assertTrue(activity.findViewById(R.id.server).hasFocus());
    }

    @Test
    public void leavingAWrongPasswordShowsTheEngineMessage() {
        LoginActivity activity = TestSupport.typeLogin("admin", "wrong", "TORSA", "01/04/2024");
        // Focus has to enter the password field and then leave it, because leaving it is what runs
        // the user and password check.
        activity.findViewById(R.id.password).requestFocus();
        activity.findViewById(R.id.corporateid).requestFocus();
        waitFor("the dialog", () -> latestDialog() != null);
        assertEquals("Invalid user ID or password", message(latestDialog()));
    }

    @Test
    public void leavingTheBeginningDateChecksTheCorporate() {
        LoginActivity activity = TestSupport.typeLogin("admin", "admin123", "ACME", "01/04/2024");
        // Focus enters the beginning date and then moves to the corporate field; leaving the date
        // checks the corporate ID ACME.
        activity.findViewById(R.id.beginningdate).requestFocus();
        activity.findViewById(R.id.corporateid).requestFocus();
        waitFor("the dialog", () -> latestDialog() != null);
        assertEquals("Invalid corporate ID ACME", message(latestDialog()));
    }

    @Test
    public void goodDetailsAreSavedAndOpenTheMenu() {
        // TestSupport.login waits for the menu intent and starts eValueMaxClient from it. A good
        // login must also save every field and set eApp.mUserId.
        eValueMaxClient menu = TestSupport.login("clerk", "clerk123");
        assertTrue(menu != null);
        eValueMaxRegistry registry = new eValueMaxRegistry(RuntimeEnvironment.getApplication());
        assertEquals("localhost", registry.getServer());
        assertEquals("clerk", registry.getUserID());
        assertEquals("clerk123", registry.getPassword());
        assertEquals("TORSA", registry.corporateID());
        assertEquals("01/04/2024", registry.GetBeginningDate());
        assertEquals("clerk", eApp.mUserId);
    }

    @Test
    public void badDetailsShowTheEngineMessageAndOpenNothing() {
        // 31/02/2024 is not a real date, so the login fails on the beginning date even though the
        // user, password and corporate ID are all valid.
        LoginActivity activity = TestSupport.typeLogin("admin", "admin123", "TORSA", "31/02/2024");
        activity.findViewById(R.id.login).performClick();
        waitFor("the dialog", () -> latestDialog() != null);
        assertEquals("Invalid beginning date 31/02/2024", message(latestDialog()));
        // A failed login starts no activity and saves no user ID.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", new eValueMaxRegistry(activity).getUserID());
    }

    @Test
    public void exitAsksAndYesFinishesNoStays() {
        LoginActivity activity = start();
        activity.findViewById(R.id.exit_button).performClick();
        AlertDialog asked = latestDialog();
        assertEquals("Are you sure you want to exit the app?", message(asked));
        // Answering No must leave the activity running. Idling the main looper lets the click's
        // posted work run before the check.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // A full back press, down then up, must raise a new exit dialog rather than finish the
        // activity. assertNotSame shows the dialog is new and not the first one again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertNotSame(asked, latestDialog());
        assertEquals("Are you sure you want to exit the app?", message(latestDialog()));
        // Only Yes finishes the activity.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
