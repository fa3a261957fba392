/*
 * Checks how start-up sets the static text sizes in eDef. Each sizesAtStart call launches
 * LoginActivity again and reads the three sizes. A setting saved in the registry, or a changed
 * screen qualifier, therefore takes effect on the next call. The steps build on each other,
 * because saved settings and qualifiers carry over within the test.
 */
package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class eAppTest {

    /** Starts the app, which works out the text sizes, and returns {normal, header, input}. */
    private static double[] sizesAtStart() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        return new double[]{eDef.mTextSizeNormal, eDef.mTextSizeHeader, eDef.mTextSizeInput};
    }

    @Test
    public void textSizesComeFromTheSettingsElseFromTheScreen() {
        // About 6 inches: a medium screen
        assertEquals(16, sizesAtStart()[0], 0);

        // A w800dp screen with nothing saved raises the input size to 20.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
        assertEquals(20, sizesAtStart()[2], 0);

        eValueMaxRegistry registry = new eValueMaxRegistry(RuntimeEnvironment.getApplication());
        // A saved input size of 24 overrides the screen for both normal and input text.
        registry.saveDeviceType("InputFontSize", "24");
        double[] sizes = sizesAtStart();
        assertEquals(24, sizes[0], 0);
        // No report size: it follows the input size
        assertEquals(24, sizes[1], 0);
        registry.saveDeviceType("ReportFontSize", "12");
        assertEquals(12, sizesAtStart()[1], 0);

        // A size below 10 is no setting
        registry.saveDeviceType("InputFontSize", "8");
        // The 8 is ignored, so the input size falls back to the 20 that the w800dp qualifier set
        // earlier gives.
        assertEquals(20, sizesAtStart()[2], 0);
    }
}
