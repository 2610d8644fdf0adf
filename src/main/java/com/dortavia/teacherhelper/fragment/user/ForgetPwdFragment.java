/*
 * Lets a user set a new login password after confirming their phone with a verification code.
 * initViewOrData locks the phone row when a user is logged in. getverifyCode validates the phone.
 * It then sends the code at once or, when logged out, first requests a client token and sends the
 * code from the AppUpdateEvent handler. submitPwd checks the rows, requires both password entries
 * to match, encodes the password and posts the change request. onNetSuccess then wipes preferences
 * and the session and returns the user to login.
 */
package com.dortavia.teacherhelper.fragment.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.dortavia_lib.lib.net.PasswordEncoder;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.AppUpdateEvent;
import com.dortavia.teacherhelper.helper.LogoutHelper;
import com.dortavia.teacherhelper.helper.VerifyCodeHelper;
import com.dortavia.teacherhelper.login.LoginHelper;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ForgetPwdFragment extends BaseFragment {


    @Bind(R.id.ler_forget_pwd_phone)
    LabelEditRowLoan lerForgetPwdPhone;
    @Bind(R.id.ler_forget_pwd_validate)
    LabelEditRowLoan lerForgetPwdValidate;
    @Bind(R.id.ler_forget_pwd_password)
    LabelEditRowLoan lerForgetPwdPassword;
    @Bind(R.id.ler_forget_pwd_check_password)
    LabelEditRowLoan lerForgetPwdCheckPassword;
    @Bind(R.id.tv_forget_pwd_submit)
    TextView tvForgetPwdSubmit;
    @Bind(R.id.tv_forget_pwd_getVerifyCode)
    TextView tvForgetPwdGetVerifyCode;

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        if (UserSession.isLogin()) {
            setTitle(true, "修改登录密码");
            // The logged-in user's phone is shown in the locked row, so the code and the change
            // target that account.
            lerForgetPwdPhone.setHint(UserSession.getLoginUser().getPhone());
            lerForgetPwdPhone.setEnabled(false);
        } else {
            setTitle(true, "修改登录密码");
        }
    }

    @OnClick(R.id.tv_forget_pwd_getVerifyCode)
    public void getverifyCode(View view) {
        // A phone value that fails the row's validation stops here and nothing is sent.
        if(!lerForgetPwdPhone.validateInput()){
            return;
        }
        if (!UserSession.isLogin()) {
            // The code is sent once the client token arrives (AppUpdateEvent).
            LoginHelper.requestClientToken();
            return;
        }
        // The trailing 1 is passed straight to VerifyCodeHelper, and onEventThread passes the same
        // value, so both paths request the same kind of code.
        VerifyCodeHelper.sendVerifyCode(lerForgetPwdPhone.getStringText(), mActivity, tvForgetPwdGetVerifyCode,1);
    }

    @OnClick(R.id.tv_forget_pwd_submit)
    public void submitPwd(View view) {
        // A false result from the phone row's validateAll aborts the submit before any password is
        // read.
        if(!lerForgetPwdPhone.validateAll(mActivity )){
            return ;
        }
        String pwd =lerForgetPwdPassword.getStringText();
        String checkPwd =lerForgetPwdCheckPassword.getStringText();

        // This is an exact string comparison: "abc" and "abc " count as different, so the user
        // sees a warning toast and nothing is sent.
        if(!pwd.equals(checkPwd)){
            ToastUtil.showWarning(mActivity,"两次密码不一样哦");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("action", "/sample-cfss-aps/aps/app/changePassword");
        params.put("valiCode", lerForgetPwdValidate.getStringText());
        params.put("userPhone", lerForgetPwdPhone.getStringText());
        // Only the encoded password goes into the request, and the confirmation copy is never
        // sent.
        params.put("password", PasswordEncoder.encode(pwd));
        params.put("sys", "pbes");
        // The reply comes back through onNetSuccess.
        requestDo(params);
    }


    @Override
    protected int getContentRes() {
        return R.layout.fragment_forgetpwd;
    }

    /**
     * Runs on the main thread because sendVerifyCode is handed the button view. Every
     * AppUpdateEvent received here triggers a send, not only the ones that follow getverifyCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(AppUpdateEvent event) {
        VerifyCodeHelper.sendVerifyCode(lerForgetPwdPhone.getStringText(), mActivity, tvForgetPwdGetVerifyCode, 1);

    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        ToastUtil.showSuccess(mActivity,"密码修改成功,请重新登录。");
        // Clearing preferences and the session before startLogin makes the user sign in again with
        // the new password.
        PrefUtil.clear(mActivity);
        UserSession.clearLoginUser();
        LogoutHelper.startLogin(mActivity);
        mActivity.finish();

    }
}
