/*
 * Keeps process-wide session and display state in static fields, plus a singleton that owns 255
 * JniUserInterface and 255 JniReportInterface slots, all created when the class loads.
 * updateDisplayAndLayoutMetrics reads the screen and picks the text sizes stored in eDef. It then
 * measures average glyph size with a Paint and hands the results to native code through
 * JniCrashGuard. getUI and getRI return the shared slot arrays, and can first re-run Init on the
 * slots marked valid. The two trim helpers strip whitespace from one end of a string.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

public class eApp
{
    static int mPixWidth;
    static int mPixHeight;
    static float mDensity;
    static float mAverageWidth;
    static float mAverageHeight;
    static float mModule;
    /**
     * Line spacing multiplier; every branch of updateDisplayAndLayoutMetrics sets it to 2.
     */
    static int mLineGapMulti;
    static AppCompatActivity mLoginActivity;
    static String mUserId;
    static String mCorpID;
    static String mCorpName;
    static String mFormat;
    static int mCurrentID;
    static String mszDeviceType;
    static String mszScannerType;
    static String mszReportFontSize;
    static String mszInputFontSize;
    /**
     * Starts as eDef.defDeviceNormal (1); reading that field during static initialization loads
     * eDef, whose static block fills its control codes.
     */
    static int mDeviceType = eDef.defDeviceNormal;
    static int mCurrentActivity;
    static int mCurrentModule;

    // Native methods
    public native static boolean displayMetrics(int mPixHeight, int mPixWidth,
                                                float mDensity, int avg_width,
                                                int avg_height, int memory,
                                                String path);

    public  native static boolean updateReigistryValues(String sz_dev_type,
                                                        String sz_scanner_type,
                                                        double font_size,
                                                        double report_font_size);
    public native static double getUsedMemory();

    // Singleton instance
    private static final eApp self = new eApp();

    public static eApp get() {
        return self;
    }

    /**
     * Field initializers run before the constructor body, so mArraySize is already 255 when
     * initializeInterfaces reallocates both arrays; the arrays allocated on the next two lines are
     * replaced at once.
     */
    private int mArraySize = 255;
    public JniUserInterface[] mUI = new JniUserInterface[mArraySize];
    public JniReportInterface[] mRI = new JniReportInterface[mArraySize];

    private eApp() {
        initializeInterfaces();
    }

    static void updateActivity(AppCompatActivity activity) {
        mLoginActivity = activity;
    }

    public static void updateDisplayAndLayoutMetrics(Context context) {
        // Get device display metrics
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mPixHeight = dm.heightPixels;
        mPixWidth = dm.widthPixels;
        mDensity = dm.density;

        // Ensure valid DPI values
        float xdpi = dm.xdpi > 0 ? dm.xdpi : dm.densityDpi;
        // Falls back to densityDpi when the reported xdpi or ydpi is not positive, which keeps the
        // inch divisions below from producing infinity.
        float ydpi = dm.ydpi > 0 ? dm.ydpi : dm.densityDpi;

        // Calculate device diagonal size in inches
        double xInches = mPixWidth / xdpi;
        double yInches = mPixHeight / ydpi;
        // Example: 1080 x 1920 pixels at 420 dpi gives 2.57 by 4.57 inches and a diagonal of about
        // 5.24, so with no stored font size the 16 sp branch is taken.
        double screenInches = Math.sqrt(xInches * xInches + yInches * yInches);

        // Load EValue Max settings
        eValueMaxRegistry registry = new eValueMaxRegistry(context);
        int deviceTypeId = registry.GetDeviceType();
        double fontSize = registry.getInputFont();
        double reportFontSize = registry.getReportFont();
        // A value of -1.0 from getReportFont is treated as unset, and the report size then follows
        // the input size.
        if (reportFontSize == -1.0) reportFontSize = fontSize;

        // Font size logic based on either fontSize or screen size
        if (fontSize >= 10) {
            // User-specified font
            eDef.mTextSizeNormal = fontSize;
            // A stored input size of 10 or more wins over screen size, and only this branch lets
            // the header and input sizes differ.
            eDef.mTextSizeHeader = reportFontSize;
            eDef.mTextSizeInput = fontSize;
            mLineGapMulti = 2;
        } else if (screenInches >= 9) {
            // Large screen (>=9" diagonal)
            eDef.mTextSizeNormal = 20;
            eDef.mTextSizeHeader = 20;
            eDef.mTextSizeInput = 20;
            mLineGapMulti = 2;
        } else {
            // Medium screen (<9" diagonal)
            eDef.mTextSizeNormal = 16;
            eDef.mTextSizeHeader = 16;
            eDef.mTextSizeInput = 16;
            mLineGapMulti = 2;
        }

        // Measure average text metrics for layout calculations
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                (float) eDef.mTextSizeHeader,
                context.getResources().getDisplayMetrics());


        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        String sample = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        // Measurement uses the header size converted from sp to pixels. The sample has 62
        // characters, so a measured width of 930 pixels gives an average of 15.0. Both averages
        // are truncated to int for native code.
        float avg_width = paint.measureText(sample) / sample.length();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float avg_height = Math.abs(fm.ascent) + Math.abs(fm.descent);
        mAverageWidth = avg_width;
        mAverageHeight = avg_height;

        // The app's internal files directory is sent to native code along with the metrics. Both
        // native calls run under their own names through JniCrashGuard.safeJniCall. The registry
        // update sends the current device and scanner type strings with the chosen input and
        // header sizes.
        String filesPath = context.getFilesDir().getAbsolutePath();

        // Pass display metrics to native code
        JniCrashGuard.safeJniCall("displayMetrics", () -> eApp.displayMetrics(mPixHeight, mPixWidth, mDensity,
                (int) avg_width, (int) avg_height, deviceTypeId, filesPath));

        // Update registry values
        JniCrashGuard.safeJniCall("updateReigistryValues", () -> eApp.updateReigistryValues(
                eApp.mszDeviceType,
                eApp.mszScannerType,
                eDef.mTextSizeInput,
                eDef.mTextSizeHeader));
    }



    /**
     * Available heap is the part not yet claimed up to maxMemory plus the free part of the claimed
     * heap. The division runs on longs, so the result is whole megabytes: 268,435,456 bytes gives
     * 256.0.
     */
    public static double getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        
        // Get memory information
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        
        // Calculate available memory
        long availableMemory = maxMemory - totalMemory + freeMemory;
        
        // Also query native memory usage
        getUsedMemory();
        
        // Convert to MB and return
        return availableMemory / (1024 * 1024);
    }
    public int getArraySize() {
        return mArraySize;
    }

    /**
     * Returns the same shared array each time, not a copy. An init of 1 first re-initializes the
     * valid slots; any other value returns the array as it stands.
     */
    public JniUserInterface[] getUI(int init) {
        if (init == 1) {
            initUserInterfaceArray();
        }
        return mUI;
    }

    /**
     * Same contract as getUI, for the report slots.
     */
    public JniReportInterface[] getRI(int init) {
        if (init == 1) {
            initReportInterfaceArray();
        }
        return mRI;
    }

    /**
     * Fills every slot of both arrays with a fresh object, so callers can index 0 to 254 without
     * null checks.
     */
    private void initializeInterfaces() {
        mUI = new JniUserInterface[mArraySize];
        mRI = new JniReportInterface[mArraySize];
        for (int i = 0; i < mArraySize; i++) {
            mUI[i] = new JniUserInterface();
            mRI[i] = new JniReportInterface();
        }
    }

    private void initUserInterfaceArray() {
        for (int i = 0; i < mArraySize; i++) {
            // Only slots whose mValid flag is set are reset; the others keep their current
            // contents.
            if (mUI[i].mValid) {
                mUI[i].Init();
            }
        }
        // After the loop, slot 0 is stamped with the array length (255).
        mUI[0].mArraySize = mArraySize;
    }

    private void initReportInterfaceArray() {
        for (int i = 0; i < mArraySize; i++) {
            if (mRI[i].mValid) {
                mRI[i].Init();
            }
        }
        mRI[0].mArraySize = mArraySize;
    }

    /**
     * Null yields an empty string, and so does an all-whitespace input; "  ab " becomes "ab ".
     */
    public static String removeLeadingSpaces(String input) {
        if (input == null) return "";
        int i = 0;
        while (i < input.length() && Character.isWhitespace(input.charAt(i))) {
            i++;
        }
        return input.substring(i);
    }

    /**
     * For an all-whitespace input i ends at -1, so substring(0, 0) returns an empty string; "  ab
     * " becomes "  ab".
     */
    public static String removeTrailingSpaces(String input) {
        if (input == null) return "";
        int i = input.length() - 1;
        while (i >= 0 && Character.isWhitespace(input.charAt(i))) {
            i--;
        }
        return input.substring(0, i + 1);
    }
}
