/*
 * Holds shared constants: the text sizes written by eApp.updateDisplayAndLayoutMetrics, numeric
 * codes for control kinds, key codes, and bit-flag masks for update, scope, layout, device, focus
 * and validation state. The control codes are not final and hold zero until Init assigns them.
 * Init runs from the static block, so they are filled when the class first loads, before other
 * classes can read them.
 */
package com.torsatia.evaluemaxai;

public class eDef
{
    /**
     * Doubles default to 0.0 until eApp.updateDisplayAndLayoutMetrics sets them from a stored font
     * or the screen size.
     */
    public static double mTextSizeNormal;
    public static double mTextSizeHeader;
    public static double mTextSizeInput;
    /**
     * Calling Init again reassigns the same values, so repeated calls are harmless.
     */
    static int COMBOLIST;
    static int COMBOMST;
    static int COMBOUSER;
    static int COMBOMLIST;
    static int CHECKCTRL;
    static int SPINCTRL;
    static int RADIOCTRL;
    static int CHECKLISTBOX;
    static int COMBOLISTEX;
    static int BUTTON;
    static int LISTCTRL;
    static int DATECTRL;
    static int MONTHCTRL;
    static int TREECTRL;
    static int FILECTRL;
    static int CHECKBOXCTRL;
    static int COMBOID;
    static int ACTIVEXCTRL;
    static int USERTREECTRL;
    static int CHECKMARKCTRL;
    static int GRAPHCTRL;
    static int MAPCTRL;
    static int COLORCTRL;
    static int FINDFIELD;
    static int KSCHAR;
    static int KSNUMBER;
    static int KSZERO;
    static int KSDATE;
    static int KSTIME;
    static int KSTIMEEX;
    static int FILESTREAMCTRL;
    static int CHECKLISTBOXEX;
    static int KSMONTH;
    static int COMBOTUPLE;
    static int BARCODE;

    // Singleton instance
    private static eDef self = new eDef();

    static {
        // Static initializers run in text order, so self is built first, then Init fills the
        // control codes, and only then are the key and flag fields further down set.
        Init();
    }

    static int def_RETURN = 13;
    /**
     * Ten consecutive codes, 112 through 121.
     */
    static int def_VK1 = 112;
    static int def_VK2 = 113;
    static int def_VK3 = 114;
    static int def_VK4 = 115;
    static int def_VK5 = 116;
    static int def_VK6 = 117;
    static int def_VK7 = 118;
    static int def_VK8 = 119;
    static int def_VK9 = 120;
    static int def_VK10 = 121;

    /**
     * Each value is a single bit, so several can be combined with bitwise OR and tested with AND.
     */
    static int defReportGenerated = 512;
    static int defHelpGridUpdated = 1024;
    static int defTreeCtrlRecordsUpdated = 2048;
    static int defRecordUpdated = 4096;
    static int defDeleteRecord = 8192;
    static int defScopeErrorReported = 1;
    static int defScopeUpperCaseUpdated = 1024;
    static int defScopeBufferUpdated = 2048;
    static int defScopeUpdateRegistry = 131072;
    static int defScopeUpdateAcceptType = 8192;
    static int defScopeToContinueUpdated = 16384;
    static int defScopeJumpModeUpdated = 32768;
    static int defScopeReturnErrorMessage = 65536;
    static int defScopeEndOfHelp = 131072;
    static int defScopeDeleteRecord = 262144;
    static int defScopeCtrlBufferUpdated = 524288;
    static int defScopeInitCtrlBuffer = 1048576;
    /**
     * Layout state flags are bits 1 through 64, so one int can hold any mix of them.
     */
    static int defLayout = 1;
    static int defInputText = 2;
    static int defSpinner = 4;
    static int defFocusRequested = 8;
    static int defClearFocusRequested = 16;
    static int defLayoutVisited = 32;
    static int defListView = 64;
    /**
     * Device kinds are also single bits; eApp.mDeviceType starts at defDeviceNormal.
     */
    static int defDeviceNormal = 1;
    static int defDeviceTablet = 2;
    static int defDeviceBarcodeScanner = 4;
    static int defDeviceCipherLab = 128;

    public static void Init()
    {
        COMBOLIST = 9001;
        COMBOMST = 9002;
        COMBOUSER = 9003;
        COMBOMLIST = 9004;
        CHECKCTRL = 9005;
        SPINCTRL = 9006;
        RADIOCTRL = 9007;
        CHECKLISTBOX = 9008;
        COMBOLISTEX = 9011;
        BUTTON = 9013;
        LISTCTRL = 9015;
        DATECTRL = 9016;
        MONTHCTRL = 9018;
        TREECTRL = 9022;
        FILECTRL = 9023;
        CHECKBOXCTRL = 9024;
        COMBOID = 9025;
        ACTIVEXCTRL = 9027;
        USERTREECTRL = 9028;
        CHECKMARKCTRL = 9029;
        GRAPHCTRL = 9030;
        MAPCTRL = 9031;
        COLORCTRL = 9032;
        FINDFIELD = 9033;
        // KSTIMEEX sits with the control codes in the 9001 to 9037 range, while the other KS codes
        // use 9090 to 9096.
        KSTIMEEX = 9034;
        FILESTREAMCTRL = 9035;
        CHECKLISTBOXEX = 9036;
        COMBOTUPLE = 9037;
        KSCHAR = 9090;
        KSNUMBER = 9091;
        KSZERO = 9092;
        KSDATE = 9093;
        KSTIME = 9095;
        KSMONTH = 9096;
        BARCODE = 9097;
    }

    public static eDef get() {
        return self;
    }

    /**
     * These four final flags are the distinct bits 1, 2, 4 and 8, so one int can record focus and
     * validation outcomes together.
     */
    public final static int defFocusGainedReported = 0x00000001;

    public final static int defFocusLostReported = 0x00000002;

    public final static int defValidationFailed = 0x00000004;

    public final static int defValidationPassed = 0x00000008;

}
