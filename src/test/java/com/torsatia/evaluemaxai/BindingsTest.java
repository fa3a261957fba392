/*
 * Checks that the four generated view bindings inflate their layouts and expose the views other
 * code reaches through them. The inflater comes from a running LoginActivity, so the app theme
 * applies.
 */
package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import com.torsatia.evaluemaxai.databinding.ActivityEValueMaxMenuBinding;
import com.torsatia.evaluemaxai.databinding.ActivityEvaluemaxBinding;
import com.torsatia.evaluemaxai.databinding.ActivityEvaluemaxclientBinding;
import com.torsatia.evaluemaxai.databinding.ActivityEvaluemaxoldBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void theFourBindingsInflateTheirLayouts() {
        // A themed context, as the activities give the bindings
        LayoutInflater inflater = Robolectric.buildActivity(LoginActivity.class).setup().get()
                .getLayoutInflater();
        ActivityEvaluemaxBinding form = ActivityEvaluemaxBinding.inflate(inflater);
        // The form layout's root is itself the view bound as evalueMaxActivityLayout, so the
        // binding returns the same object both ways.
        assertSame(form.getRoot(), form.evalueMaxActivityLayout);
        assertNotNull(form.viewPager);
        // Each assertion fails if that view is absent from the inflated layout.
        assertNotNull(ActivityEvaluemaxclientBinding.inflate(inflater).recylerView);
        assertNotNull(ActivityEValueMaxMenuBinding.inflate(inflater).activityHeader);
        assertNotNull(ActivityEvaluemaxoldBinding.inflate(inflater).title);
    }
}
