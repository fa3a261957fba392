/*
 * Launches LoginActivity under Robolectric and prints the platform ABI and the welcome message. It
 * then walks the window's view tree depth first and prints every visible text view. It asserts
 * nothing.
 */
package com.torsatia.evaluemaxai;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: launches LoginActivity under Robolectric with the engine stand-in and prints
 * the texts on screen. Not part of the test run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("eValueMaxAI started on " + activity.getPlatformABI() + ": "
                + activity.welcomeMessage());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field also prints its hint in brackets; for example, an empty EditText with
            // hint X prints "EditText: [X]".
            System.out.println(text.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null && text.getText().length() == 0 ? "[" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
