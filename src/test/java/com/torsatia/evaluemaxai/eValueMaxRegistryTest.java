/*
 * Checks that GetDeviceType combines eDef flag bits from the saved DeviceType and BarcodeScanner
 * settings. Nothing saved gives defDeviceNormal, and Tablet gives defDeviceTablet. A barcode
 * scanner adds the CipherLab bit only when Cipher Lab is named. The combined value also ends up in
 * eApp.mDeviceType.
 */
package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class eValueMaxRegistryTest {

    @Test
    public void theDeviceTypeBitsFollowTheSavedDeviceAndScanner() {
        eValueMaxRegistry registry = new eValueMaxRegistry(RuntimeEnvironment.getApplication());
        assertEquals(eDef.defDeviceNormal, registry.GetDeviceType());
        registry.saveDeviceType("DeviceType", "Tablet");
        assertEquals(eDef.defDeviceTablet, registry.GetDeviceType());
        registry.saveDeviceType("DeviceType", "Barcode Scanner");
        registry.saveDeviceType("BarcodeScanner", "None");
        assertEquals(eDef.defDeviceBarcodeScanner, registry.GetDeviceType());
        registry.saveDeviceType("BarcodeScanner", "Cipher Lab");
        assertEquals(eDef.defDeviceBarcodeScanner | eDef.defDeviceCipherLab, registry.GetDeviceType());
        assertEquals(eDef.defDeviceBarcodeScanner | eDef.defDeviceCipherLab, eApp.mDeviceType);
    }
}
