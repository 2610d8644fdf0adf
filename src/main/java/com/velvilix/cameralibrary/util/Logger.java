package com.velvilix.cameralibrary.util;

import android.util.Log;

/**
 * Debug log of the camera library: one line per event, under the caller's tag.
 */
public final class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
