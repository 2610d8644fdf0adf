package com.dortavia.teacherhelper;

import android.app.Activity;
import android.os.Bundle;

import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.helper.LogoutHelper;
import com.dortavia.teacherhelper.model.UserSession;

/**
 * The app's start: the login screen when nobody is logged in, else the main screen. Also answers
 * "com.loan.intent.COACHLOGIN", the request for a new login when the old one expired.
 */
public class LauncherActivity extends Activity {
    public static final String ACTION_LOGIN = "com.loan.intent.COACHLOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ACTION_LOGIN.equals(getIntent().getAction())) {
            LogoutHelper.startLogin(this);
        } else if (UserSession.isLogin() && !StringUtil.isEmpty(PrefUtil.getString(this, "Authorization"))) {
            LogoutHelper.startMain(this);
        } else {
            LogoutHelper.startFirstLogin(this);
        }
        finish();
    }
}
