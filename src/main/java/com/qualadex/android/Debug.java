/*
 * Writes Android log messages under one tag: a formatted string, an object's string form, a
 * throwable, or the name of the method that called v().
 */
package com.qualadex.android;

import android.util.Log;

/**
 * Verbose, warning and error logging under one tag.
 */
public class Debug {

    private static final String TAG = "Qualadex";

    /**
     * Logs the calling method, as a method-entry trace.
     */
    public static void v() {
        // Frame 0 is v() itself, so frame 1 is its caller. For example, a call from HKHelper.setup
        // logs "HKHelper.setup".
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.v(TAG, className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName());
    }

    public static void v(Object object) {
        Log.v(TAG, String.valueOf(object));
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, String.format(format, args));
    }

    public static void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
