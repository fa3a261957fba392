/*
 * Tests the stock check form, which is menu entry 2 and program 103. A barcode can come from a
 * CipherLab broadcast, from typing, or from a camera overlay, and each of these fills the item
 * name and quantity fields. Scanner settings are saved to the registry before the form opens, and
 * the saved device type decides whether the camera scan button shows.
 */
package com.torsatia.evaluemaxai;

import static com.torsatia.evaluemaxai.TestSupport.find;
import static com.torsatia.evaluemaxai.TestSupport.latestDialog;
import static com.torsatia.evaluemaxai.TestSupport.message;
import static com.torsatia.evaluemaxai.TestSupport.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.camera.view.PreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockCheckTest {
    /**
     * Field n has view id 103 * 1000 + 500 + n. So 103500 is the barcode, and 103501 and 103502
     * show the name and the quantity.
     */
    static final int FIELD = 103 * 1000 + 500;

    private static String field(eValueMaxActivity form, int field) {
        return ((eValueMaxEdit) form.findViewById(FIELD + field)).getText();
    }

    private static eValueMaxActivity openOnCipherLab() {
        eValueMaxRegistry registry = new eValueMaxRegistry(RuntimeEnvironment.getApplication());
        // Barcode Scanner together with Cipher Lab sets both device bits, and the form then takes
        // its codes from the broadcast sent in scan().
        registry.saveDeviceType("DeviceType", "Barcode Scanner");
        registry.saveDeviceType("BarcodeScanner", "Cipher Lab");
        return openForm(2);
    }

    private static void scan(eValueMaxActivity form, String code) {
        // The intent is aimed at the app's own package and carries the code in the BarcodeData
        // extra; settle lets the lookup finish.
        form.sendBroadcast(new Intent("com.cipherlab.barcodebase.intent.action.DATA_SCAN")
                .setPackage(form.getPackageName()).putExtra("BarcodeData", code));
        TestSupport.settle();
    }

    @Test
    public void aCipherLabScanFillsTheItemAndAnUnknownCodeIsReported() {
        eValueMaxActivity form = openOnCipherLab();
        scan(form, "B200");
        assertEquals("B200", field(form, 0));
        assertEquals("Gear Box", field(form, 1));
        assertEquals("8", field(form, 2));

        scan(form, "Z999");
        // An unknown code raises a dialog. On a CipherLab device the camera scan button stays
        // hidden.
        assertEquals("Item Z999 not found", message(latestDialog()));
        assertEquals(View.GONE, form.findViewById(R.id.scan_button).getVisibility());
    }

    @Test
    public void typingACodeAndMovingOnLooksItUp() {
        eValueMaxActivity form = openOnCipherLab();
        eValueMaxEdit barcode = (eValueMaxEdit) form.findViewById(FIELD);
        barcode.getEditText().setText("C300");
        ((eValueMaxEdit) form.findViewById(FIELD + 1)).getEditText().requestFocus();
        TestSupport.settle();
        assertEquals("Bearing", field(form, 1));
        assertEquals("40", field(form, 2));
    }

    @Test
    public void anOrdinaryDeviceWithTheCameraAllowedScansThroughAnOverlayThatCancelCloses() {
        // CAMERA is granted up front, so tapping scan goes straight to the preview overlay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A device starts the manifest's providers with the app; Robolectric only when asked.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.torsatia.evaluemaxai.mlkitinitprovider").close();
        eValueMaxActivity form = openForm(2);
        View scan = form.findViewById(R.id.scan_button);
        assertEquals(View.VISIBLE, scan.getVisibility());

        scan.performClick();
        TestSupport.settle();
        ViewGroup root = (ViewGroup) form.getWindow().getDecorView();
        // The overlay is the parent of the first PreviewView, and its second child is the Cancel
        // button.
        ViewGroup overlay = (ViewGroup) find(root, PreviewView.class, 0).getParent();
        Button cancel = (Button) overlay.getChildAt(1);
        assertEquals("Cancel", cancel.getText().toString());

        cancel.performClick();
        // Cancel must detach the whole overlay, leaving no PreviewView anywhere in the window.
        assertNull(overlay.getParent());
        assertNull(find(root, PreviewView.class, 0));
    }
}
