package com.dortavia.teacherhelper.helper;

import android.app.Activity;
import android.os.Bundle;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.teacherhelper.fragment.main.MainFragment;
import com.dortavia.teacherhelper.fragment.user.LoginFragment;

/**
 * Opens the main screen, or the login screen.
 */
public class LogoutHelper {

    public static void startMain(Activity activity) {
        CommonActivity.start(activity, MainFragment.class);
    }

    /**
     * Opens the login screen over the current ones; after login it just closes.
     */
    public static void startLogin(Activity activity) {
        CommonActivity.start(activity, LoginFragment.class, BaseFragment.enableEventBus());
    }

    /**
     * Opens the login screen as the app's first screen; after login it opens the main screen.
     */
    public static void startFirstLogin(Activity activity) {
        Bundle args = BaseFragment.enableEventBus();
        args.putBoolean("isJumpToMain", true);
        CommonActivity.start(activity, LoginFragment.class, args);
    }
}
