/*
 * Static wrappers over android.util.Log: log(msg) uses the fixed "dortavia" tag, the others take
 * the caller's tag. log and d write at debug level, info, verbose and e at their own levels.
 */
package com.dortavia.dortavia_lib.lib.log;

import android.util.Log;

/**
 * Logcat output under one tag or the caller's.
 */
public class DebugLog {
    private static final String TAG = "dortavia";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
