/*
 * Taps each item of the form's options menu and checks what it does. Module and Solution show
 * toasts, logout starts LoginActivity on a new, cleared task, and home and exit finish the form.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormMenuTest {

    @Test
    public void theOptionsMenuActs() {
        eValueMaxActivity form = openForm(0);
        shadowOf(form).clickMenuItem(R.id.module);
        assertEquals("Module selected", TestSupport.toast());
        shadowOf(form).clickMenuItem(R.id.Solution);
        assertEquals("Solution selected", TestSupport.toast());

        shadowOf(form).clickMenuItem(R.id.logout);
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be equal exactly, so any extra flag on the logout intent fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        shadowOf(form).clickMenuItem(R.id.home);
        assertTrue(form.isFinishing());
        // A second form is opened because the first is already finishing after home.
        eValueMaxActivity other = openForm(1);
        shadowOf(other).clickMenuItem(R.id.exit);
        assertTrue(other.isFinishing());
    }
}
