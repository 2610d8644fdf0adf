package com.dortavia.dortavia_lib.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's one preference file.
 */
public class PrefUtil {
    private static final String NAME = "dortavia_pref";

    private static SharedPreferences pref(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        pref(context).edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or "" when there is none
     */
    public static String getString(Context context, String key) {
        return pref(context).getString(key, "");
    }

    public static void clear(Context context) {
        pref(context).edit().clear().apply();
    }
}
