/*
 * The helpers chain into one path through the app. typeLogin fills LoginActivity, login clicks it
 * and builds the menu from the intent it starts, tapOption turns a menu entry into a form intent,
 * and openForm joins them into a running form. waitFor and settle repeatedly run the main looper
 * with short sleeps. Any action whose result arrives later must be followed by one of them. The
 * other helpers read dialogs, toasts and grid rows, and search view trees.
 */
package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does: login, the menu, a form. Work that the app hands to its own
 * threads is waited for by running the main looper until a condition holds.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls for up to ten seconds. Each pass first runs the pending main-looper work and then
        // checks the condition, so work posted by another thread is seen on the same pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                // The 5 ms sleep gives background threads time to post their results; an interrupt
                // is flagged again rather than dropped.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The failure names the thing being waited for in the test report.
        fail("Timed out waiting for " + what);
    }

    /** Lets the app's threads and posted work finish: runs the main looper until it stays quiet. */
    static void settle() {
        long end = System.currentTimeMillis() + 10000;
        // quiet counts passes in a row with nothing queued. Any pending work is run and resets the
        // count, so settle returns after about 30 quiet passes of 5 ms each (roughly 150 ms), or
        // at the ten-second limit.
        for (int quiet = 0; quiet < 30 && System.currentTimeMillis() < end; quiet++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts LoginActivity and types the login details into it. */
    static LoginActivity typeLogin(String user, String password, String corporate, String date) {
        // setup() takes the activity through create, start and resume, so its fields exist before
        // anything is typed into them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.server, "localhost");
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        type(login, R.id.corporateid, corporate);
        type(login, R.id.beginningdate, date);
        return login;
    }

    /** Logs in as the given user and returns the menu screen that login opens. */
    static eValueMaxClient login(String user, String password) {
        LoginActivity login = typeLogin(user, password, "TORSA", "01/04/2024");
        login.findViewById(R.id.login).performClick();
        // A one-element array lets the lambda keep the intent it found, because a local captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is kept on the
        // same call that sees it.
        waitFor("the menu", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(eValueMaxClient.class, next[0]).setup().get();
    }

    /** Taps the icon of menu entry {@code position} and returns the intent it starts. */
    static Intent tapOption(eValueMaxClient menu, int position) {
        RecyclerView list = menu.findViewById(R.id.recylerView);
        // Measuring and laying out in a fixed 480 by 2000 box makes the RecyclerView create
        // holders; before layout, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.findViewById(R.id.recyclerImage).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Logs in as admin and opens menu entry {@code position}'s form. */
    static eValueMaxActivity openForm(int position) {
        eValueMaxClient menu = login("admin", "admin123");
        Intent intent = tapOption(menu, position);
        assertNotNull(intent);
        eValueMaxActivity form = Robolectric.buildActivity(eValueMaxActivity.class, intent).setup().get();
        // Settling lets the form's start-up work finish before the test touches the form.
        settle();
        return form;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The texts of a row's cells, joined by '|'. */
    static String cells(ViewGroup row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            text.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
        return text.toString();
    }

    static <T extends View> T find(ViewGroup root, Class<T> type, int index) {
        // seen is one counter shared by the whole recursion, so index counts matches in
        // depth-first order over the entire tree, not per level.
        int[] seen = {0};
        return findIn(root, type, index, seen);
    }

    private static <T extends View> T findIn(ViewGroup root, Class<T> type, int index, int[] seen) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // A match is counted before its own children are searched, so a matching group comes
            // before any matching descendant.
            if (type.isInstance(child) && seen[0]++ == index)
                return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = findIn((ViewGroup) child, type, index, seen);
                if (found != null)
                    return found;
            }
        }
        // Returns null when the tree holds no more than index matches.
        return null;
    }
}
