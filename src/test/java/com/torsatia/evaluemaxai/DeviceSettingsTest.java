/*
 * Drives the device-settings form through its four fields and Proceed. It then checks what the
 * DeviceDetails preferences hold and what a fresh LoginActivity loads from them. fill picks fixed
 * positions in the two spinners, types the two font sizes with the focus on each field in turn,
 * and presses Proceed. It returns once Proceed is enabled again.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.find;
import static com.torsatia.evaluemaxai.TestSupport.latestDialog;
import static com.torsatia.evaluemaxai.TestSupport.message;
import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * A field's control id is FIELD plus the field's position, the same scheme ItemMasterTest
     * uses.
     */
    static final int FIELD = 104 * 1000 + 500;

    private static eValueMaxActivity fill(String inputFont, String reportFont) {
        eValueMaxActivity form = openForm(3);
        find((ViewGroup) form.findViewById(FIELD), Spinner.class, 0).setSelection(2);
        find((ViewGroup) form.findViewById(FIELD + 1), Spinner.class, 0).setSelection(1);
        for (int field = 2; field < 4; field++) {
            EditText font = ((eValueMaxEdit) form.findViewById(FIELD + field)).getEditText();
            // The focus moves first, so the field is entered before its text changes, as it would
            // be by a user.
            font.requestFocus();
            TestSupport.settle();
            font.setText(field == 2 ? inputFont : reportFont);
        }
        form.findViewById(104999).performClick();
        // fill returns only after Proceed is enabled again, so the assertions see the handled
        // result.
        TestSupport.waitFor("Proceed", () -> form.findViewById(104999).isEnabled());
        TestSupport.settle();
        return form;
    }

    private static SharedPreferences deviceDetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);
    }

    @Test
    public void proceedSavesTheSettingsThatTheNextStartReads() {
        eValueMaxActivity form = fill("18", "14");
        assertTrue(form.isFinishing());
        assertEquals("Barcode Scanner", deviceDetails().getString("DeviceType", null));
        assertEquals("Cipher Lab", deviceDetails().getString("BarcodeScanner", null));
        assertEquals("18", deviceDetails().getString("InputFontSize", null));
        assertEquals("14", deviceDetails().getString("ReportFontSize", null));

        // A new LoginActivity reads the saved preferences into eApp and eDef, which the next lines
        // check.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The device type is the bitwise OR of the device flag and the scanner flag.
        assertEquals(eDef.defDeviceBarcodeScanner | eDef.defDeviceCipherLab, eApp.mDeviceType);
        // A delta of 0 means the sizes must match exactly.
        assertEquals(18, eDef.mTextSizeInput, 0);
        assertEquals(14, eDef.mTextSizeHeader, 0);
    }

    @Test
    public void aFontSizeOutOfRangeShowsTheEngineMessageAndSavesNothing() {
        eValueMaxActivity form = fill("5", "14");
        // 5 lies outside the allowed range, so the engine's message is shown and the form stays
        // open.
        assertEquals("Font size must be 0 or 10 to 40", message(latestDialog()));
        assertFalse(form.isFinishing());
        // With no DeviceType key, Proceed wrote nothing.
        assertFalse(deviceDetails().contains("DeviceType"));
    }
}
