package com.dortavia.dortavia_lib.lib.util;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders.
 */
public class CacheUtil {

    /**
     * Deletes everything under the internal and external cache folders.
     */
    public static void clear(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delete(file);
            }
            file.delete();
        }
    }
}
