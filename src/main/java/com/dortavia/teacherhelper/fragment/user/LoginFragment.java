/*
 * Signs a user in, then loads account details before leaving the login screen. login validates the
 * two rows, shows a loading dialog and hands the credentials to LoginHelper, and the outcome
 * returns as EventBus events. On LoginInfoEvent the ids are kept in fields and the invitation code
 * is requested with requestDo. That reply fills the session, saves ids to preferences and chains a
 * coach check through requestForAppend. The coach reply sets the coach flag, may open the main
 * screen, posts change events and finishes the activity. The request tags TAG_DO and TAG_APPEND
 * tell the two replies apart.
 */
package com.dortavia.teacherhelper.fragment.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.base.BaseMvpFragment;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.callback.LogoutCallback;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.DialogUtil2;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.utils.StatusBarUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.event.LoginFailedEvent;
import com.dortavia.teacherhelper.event.LoginInfoEvent;
import com.dortavia.teacherhelper.event.UserInfoChangedEvent;
import com.dortavia.teacherhelper.helper.LogoutHelper;
import com.dortavia.teacherhelper.login.LoginHelper;
import com.dortavia.teacherhelper.view.ApplyInfoView;
import com.dortavia.teacherhelper.presenter.ApplyInfoPresenter;
import com.dortavia.teacherhelper.model.UserSession;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginFragment extends BaseMvpFragment implements LogoutCallback, ApplyInfoView {


    @Bind(R.id.lcer_login_mobile_ler)
    LabelClearEditRow lcerLoginMobileLer;
    @Bind(R.id.lcer_login_pw_ler)
    LabelClearEditRow lcerLoginPwLer;
    @Bind(R.id.btn_login_submit)
    Button btnLoginSubmit;
    /**
     * userId, authorization, workNumber and userName are filled from LoginInfoEvent. userId,
     * workNumber and userName are written to preferences once the invitation-code reply arrives.
     */
    private String userId;
    private String authorization;
    @Bind(R.id.tv_login_forget_pwd)
    TextView tvLoginForgetPwd;
    private String workNumber;
    private String userName;
    private String password;

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        // Turns off fitsSystemWindows on the root content child so the layout can extend under the
        // status bar that StatusBarUtil.init sets up.
        ViewGroup contentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (null != contentView && contentView.getChildCount() > 0) {
            contentView.getChildAt(0).setFitsSystemWindows(false);
        }
        StatusBarUtil.init(mActivity);
        mTitleBar.setTitle(true, "登录");
        // A work number saved by an earlier login pre-fills the user name row, and an empty value
        // leaves the row blank.
        String work_number = PrefUtil.getString(mActivity, "work_number");
        if(!StringUtil.isEmpty(work_number)) {
            lcerLoginMobileLer.setText(work_number);
        }
    }
    @Override
    public MvpPresenter createPresenter() {
        // createPresenter returns whatever newPresenter returns, so overriding newPresenter
        // changes the presenter.
        return newPresenter();
    }

    public ApplyInfoPresenter newPresenter() {
        return new ApplyInfoPresenter();
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_login;
    }


    @OnClick(R.id.btn_login_submit)
    public void login(View view) {

        // userName holds the typed text for now; a later LoginInfoEvent overwrites it with the
        // server's user name.
        userName = lcerLoginMobileLer.getText().toString();
        password = lcerLoginPwLer.getText().toString();
        String pwd = lcerLoginPwLer.getText().toString();

        if (StringUtil.isEmpty(userName)) {
            ToastUtil.showWarning(mActivity, "用户名不能为空");
            return;
        }
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.showWarning(mActivity, "密码不能为空");
            return;
        }

        // The dialog is created once and reused. It is dismissed on login failure, on either
        // network reply and on network failure.
        if (null == mLoadingDialog) {
            mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
        }
        mLoadingDialog.show();

        // The result arrives later as a LoginInfoEvent or a LoginFailedEvent, not as a return
        // value.
        LoginHelper.loginAndNotify(userName, pwd);
    }


    @OnClick(R.id.tv_login_forget_pwd)
    public void forgetPwd(View view) {
        // The password screen is started with this screen's launch arguments.
        CommonActivity.start(mActivity, ForgetPwdFragment.class, getLaunchArgs());
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(LoginInfoEvent event) {
        // Receiving this starts the request chain: invitation code first, then the coach check.
        userId = event.getUserId();
        authorization = event.getAuthorization();
        workNumber = event.getWorkNum();
        userName = event.getUserName();
        requestInvitationCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(LoginFailedEvent event) {
        // If the fragment has no activity when the event arrives, no dialog or toast is touched.
        if (mActivity != null) {
            if (null != mLoadingDialog) {
                mLoadingDialog.dismiss();
            }
            ToastUtil.showError(mActivity, "用户名或者密码错误");
        }
    }


    void requestInvitationCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "/sample-cfss-aps/aps/driving/getInvitationCode");
        // This reads the session phone, so UserSession must already hold the logged-in user when
        // LoginInfoEvent is handled.
        params.put("coachPhone", UserSession.getLoginUser().getPhone());
        requestDo(params);
    }

    void checkCoach() {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "/sample-cfss-phss/aps/lk/checkIsCoach");
        // The userId parameter carries the session phone, not the userId field.
        params.put("userId", UserSession.getLoginUser().getPhone());
        requestForAppend(params);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        if (mActivity != null && null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }

        // TAG_DO marks the invitation-code reply. The updated session is stored back before
        // checkCoach, so the coach reply sees the invite data.
        if (TAG_DO.equals(request.getTag())) {
            String data = response.optString("data");
            // Missing keys give empty strings, so a reply without invitationCode still continues
            // the chain.
            String inviteCode = JsonUtil.getString(data, "invitationCode", "");
            String maxStudentCount = JsonUtil.getString(data, "maxStudentCount", "");
            String callPhone = JsonUtil.getString(data, "callPhone", "");
            UserSession loginUser = UserSession.getLoginUser();
            loginUser.setInviteCode(inviteCode);
            loginUser.setMaxStudentCount(maxStudentCount);
            loginUser.setCallPhone(callPhone);
            UserSession.setLoginUser(loginUser);
            PrefUtil.putString(BaseApplication.getInstance(), "userId", userId);
            PrefUtil.putString(BaseApplication.getInstance(), "work_number", workNumber);
            PrefUtil.putString(BaseApplication.getInstance(), "userName", userName);
            checkCoach();
        } else if (TAG_APPEND.equals(request.getTag())) {
            String data = response.optString("data");
            // isLogin is checked so a session cleared before this reply skips the flag; navigation
            // still happens either way.
            if (UserSession.isLogin()) {
                UserSession.getLoginUser().setIsCoach(JsonUtil.getString(data, "isCoach", ""));
            }
            // Only the key's presence matters, not its value. getArguments must be non-null here,
            // or this line throws.
            if(getArguments().containsKey("isJumpToMain")) {
                LogoutHelper.startMain(mActivity);
            }
            // Both events are posted before finish, so other screens refresh with the new user
            // data.
            EventBus.getDefault().post(new UserInfoChangedEvent());
            EventBus.getDefault().post(new ApplyChangedEvent());
            mActivity.finish();
        }
    }

    @Override
    public void onNetFailed(Request request, VolleyError error) {
        super.onNetFailed(request, error);
        // The dialog is dismissed on failure of either request, so a failed request cannot leave
        // it showing.
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onLogout() {
        // Clearing preferences also drops the saved work number, so the next login starts with an
        // empty name row.
        PrefUtil.clear(mActivity);
        BaseApplication.getInstance().exitApp();
        mActivity.finish();
    }
}
