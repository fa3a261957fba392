package com.torsatia.evaluemaxai;

import android.util.Log;

public final class JniCrashGuard {
    private static final String TAG = "JNI_TRACE";
    private JniCrashGuard() {
    }

    /**
     * Safely execute a JNI call, logging any exception that occurs.
     * @param callName Label for logging
     * @param jniCall The call to execute
     */
    public static void safeJniCall(String callName, JniCall jniCall) {
        // Only Exception is caught; Errors thrown by the call still propagate to the caller.
        try {
            Log.d(TAG, "Calling: " + callName);
            jniCall.run();
            // Logged only when the call returned without throwing.
            Log.d(TAG, "Completed: " + callName);
        } catch (Exception e) {
            Log.e(TAG, "Exception in JNI call: " + callName, e);
        }
    }

    /**
     * Executes JNI call and allows fallback on exception.
     * @param callName Label for logging
     * @param jniCall JNI call
     * @param fallback Fallback handler
     */
    public static void safeJniCall(String callName, JniCall jniCall, Runnable fallback) {
        try {
            Log.d(TAG, "Calling: " + callName);
            jniCall.run();
            Log.d(TAG, "Completed: " + callName);
        } catch (Exception e) {
            Log.e(TAG, "Exception in JNI call: " + callName, e);
            // The fallback runs only after a failure, and a null fallback is allowed; anything it
            // throws is not caught here.
            if (fallback != null) fallback.run();
        }
    }

    public interface JniCall {
        /**
         * Declared to throw Exception so checked exceptions reach the guard's catch.
         */
        void run() throws Exception;
    }
}
