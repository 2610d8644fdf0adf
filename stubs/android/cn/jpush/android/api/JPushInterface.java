package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK, a push service that no registry serves: the app sets its
 * alias after login, and this stand-in takes it and pushes nothing.
 */
public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
