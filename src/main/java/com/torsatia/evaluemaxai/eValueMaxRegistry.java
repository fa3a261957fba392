/*
 * Reads and writes app settings in two private SharedPreferences files. "LoginDetails" holds the
 * server, user ID, password, corporate ID and beginning date, and "DeviceDetails" holds font sizes
 * and the device type. Each getter opens its file afresh and falls back to the empty string for a
 * missing key. The font and device-type getters also copy what they read into static fields of
 * eApp, so anything that relies on those fields needs those getters called first. Writes use
 * commit, which saves synchronously on the calling thread.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.content.SharedPreferences;

public class eValueMaxRegistry {
    private Context context; // Context used to access shared preferences

    // Constructor to initialize the context
    public eValueMaxRegistry(Context context) {
        this.context = context;
    }

    // Getters for the stored login details
    public String getServer() {
        // Returns "" when nothing has been saved under the key, as do the other login getters.
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE)
                .getString("Server", "");
    }

    public String getUserID() {
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE)
                .getString("UserID", "");
    }

    public String getPassword() {
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE)
                .getString("Password", "");
    }

    public String corporateID() {
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE)
                .getString("CorporateID", "");
    }

    public String GetBeginningDate() {
        return context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE)
                .getString("BeginningDate", "");
    }

    // Initialize and retrieve the input font size from DeviceDetails
    public double getInputFont() {
        // The string read is left in eApp.mszInputFontSize, trimmed when it is not blank, whether
        // or not it parses.
        eApp.mszInputFontSize = context.getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE)
                .getString("InputFontSize", "");

        // Check if the retrieved value is valid and numeric
        if (eApp.mszInputFontSize == null || eApp.mszInputFontSize.trim().isEmpty()) {
            return -1;  // Default value if empty or null
        }

        // Remove any leading or trailing whitespaces
        eApp.mszInputFontSize = eApp.mszInputFontSize.trim();

        // Regex to ensure only digits and optionally a decimal point are present
        if (!eApp.mszInputFontSize.matches("^[0-9]+(\\.[0-9]+)?$")) {
            return -1;
        }

        // Parse the string into double after ensuring it's a valid number
        return Double.parseDouble(eApp.mszInputFontSize);
    }

    // Initialize and retrieve the report font size from DeviceDetails
    public double getReportFont() {
        // Follows the same rules as getInputFont, for the ReportFontSize key, leaving the string
        // in eApp.mszReportFontSize.
        eApp.mszReportFontSize = context.getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE)
                .getString("ReportFontSize", "");

        // Check if the retrieved value is valid and numeric
        if (eApp.mszReportFontSize == null || eApp.mszReportFontSize.trim().isEmpty()) {
            return -1;  // Default value if empty or null
        }

        // Remove any leading or trailing whitespaces
        eApp.mszReportFontSize = eApp.mszReportFontSize.trim();

        // Regex to ensure only digits and optionally a decimal point are present
        if (!eApp.mszReportFontSize.matches("^[0-9]+(\\.[0-9]+)?$")) {
            return -1;
        }

        // Parse the string into double after ensuring it's a valid number
        return Double.parseDouble(eApp.mszReportFontSize);
    }

    // Retrieve and initialize the device type from DeviceDetails
    public int GetDeviceType() {
        // This default stays when the key is missing or matches none of the tests below.
        eApp.mDeviceType = eDef.defDeviceNormal; // Default device type

        // Fetch shared preferences for device details
        SharedPreferences deviceDetailsPref =
                context.getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);

        eApp.mszDeviceType = deviceDetailsPref.getString("DeviceType", "");

        // Check device type
        if ((null != eApp.mszDeviceType) && (eApp.mszDeviceType.contains("Mobile"))) {
            eApp.mDeviceType = eDef.defDeviceNormal;
        } else if ((null != eApp.mszDeviceType) && (eApp.mszDeviceType.contains("Table"))) {
            eApp.mDeviceType = eDef.defDeviceTablet;
        } else if ((null != eApp.mszDeviceType) && (eApp.mszDeviceType.contains("Barcode Scanner"))) {
            eApp.mDeviceType = eDef.defDeviceBarcodeScanner;
            // The scanner model is read only in this branch, so eApp.mszScannerType is left
            // unchanged for other device types.
            eApp.mszScannerType = deviceDetailsPref.getString("BarcodeScanner", "");

            // Check for Cipher Lab scanner
            if ("Cipher Lab".equals(eApp.mszScannerType)) {
                eApp.mDeviceType = eDef.defDeviceBarcodeScanner;
                // The name must match exactly; the defDeviceCipherLab flag is then ORed onto the
                // scanner type, so both bits are set in the returned value.
                eApp.mDeviceType |= eDef.defDeviceCipherLab;
            }
        }
        return eApp.mDeviceType;
    }

    // Check if the user is logged out
    public boolean isUserLoggedOut() {
        boolean serverMissing, userMissing;

        // Fetch login details from shared preferences
        SharedPreferences loginDetailsPref =
                context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);

        String server = loginDetailsPref.getString("Server", "");
        String user = loginDetailsPref.getString("UserID", "");

        // Check if server or user ID are missing
        serverMissing = (server != null && server.isEmpty());
        userMissing = (user != null && user.isEmpty());

        // Logged out means the server or the user ID is empty; the password is not checked. With a
        // server saved but no UserID, the result is true.
        return serverMissing || userMissing;
    }

    // Save device type to shared preferences
    public void saveDeviceType(String deviceType, String deviceValue) {
        SharedPreferences deviceDetailsPref =
                context.getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = deviceDetailsPref.edit();
        // deviceType is the key itself, so this can write any DeviceDetails entry;
        // saveDeviceType("InputFontSize", "14") writes what getInputFont later reads.
        editor.putString(deviceType, deviceValue);
        editor.commit();
    }

    // Save login details to shared preferences
    public void saveLoginDetails(String server, String userID, String password, String corporateID, String beginDate) {
        SharedPreferences loginDetailsPref =
                context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);

        // All five login keys go into one editor and one commit, so they are saved together.
        SharedPreferences.Editor editor = loginDetailsPref.edit();
        editor.putString("Password", password);
        editor.putString("Server", server);
        editor.putString("UserID", userID);
        editor.putString("CorporateID", corporateID);
        editor.putString("BeginningDate", beginDate);
        editor.commit();
    }
}
