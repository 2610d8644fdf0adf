package com.dortavia.teacherhelper.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.base.HP_ScrollFragment;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.CacheUtil;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshBase;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.BalanceChangedEvent;
import com.dortavia.teacherhelper.event.UserInfoChangedEvent;
import com.dortavia.teacherhelper.event.WebResultEvent;
import com.dortavia.teacherhelper.model.BalanceInfo;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.helper.LogoutHelper;
import com.dortavia.teacherhelper.dialog.DefaultDialog;
import com.dortavia.teacherhelper.dialog.DefaultTitleContentDialog;
import com.dortavia.teacherhelper.fragment.apply.money.FragmentWithdrawMoney;
import com.dortavia.teacherhelper.fragment.invitehistory.InviteHistoryDetailFragment;
import com.dortavia.teacherhelper.fragment.msgdetail.MsgDetailFragment;
import com.dortavia.teacherhelper.fragment.user.ForgetPwdFragment;
import com.dortavia.teacherhelper.fragment.user.WechatFragment;
import com.dortavia.teacherhelper.login.TextHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 账号管理主页
 */
public class AccountFragment extends HP_ScrollFragment {

    @Bind(R.id.iv_home_head)
    ImageView ivHomeHead;
    @Bind(R.id.tv_home_name)
    TextView tvHomeName;
    @Bind(R.id.rly_account_flag)
    RelativeLayout rlyAccountFlag;
    @Bind(R.id.tv_home_money_title)
    TextView tvHomeMoneyTitle;
    @Bind(R.id.tv_getmoney)
    TextView tvGetmoney;
    @Bind(R.id.rly_home_flag1)
    RelativeLayout rlyHomeFlag1;
    @Bind(R.id.lly_account_my_login_pwd)
    LinearLayout llyAccountMyLoginPwd;
    @Bind(R.id.lly_account_my_invite)
    LinearLayout llyAccountMyInvite;
    @Bind(R.id.tv_acc_login_exit)
    TextView tvAccLoginExit;
    @Bind(R.id.tv_account_lin1)
    TextView tvAccountLin1;
    @Bind(R.id.lly_account_my_invite_code)
    LinearLayout llyAccountMyInviteCode;
    @Bind(R.id.lly_account_my_wechat)
    LinearLayout llyAccountMyWechat;
    @Bind(R.id.tv_account_my_invite_code)
    TextView tvAccountMyInviteCode;
    @Bind(R.id.lly_account_content)
    LinearLayout llyAccountContent;
    @Bind(R.id.tv_availBalance)
    TextView tvAvailBalance;
    @Bind(R.id.tv_home_phone)
    TextView tvHomePhone;
    @Bind(R.id.tv_account_num)
    TextView tvAccountNum;
    @Bind(R.id.tv_account_custom_service)
    TextView tvAccountCustomService;//服务电话

    /*余额*/
    private BalanceInfo balanceInfo = null;

    private ClipboardManager clipboardManager;
    //退出登录
    private DefaultDialog logoutDialog;
    //客服服务
    private DefaultTitleContentDialog customServiceDialog;


    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        initUserInfo();
    }

    /**
     * Runs on first setup and again on every UserInfoChangedEvent. Each call rebuilds both dialogs
     * and rereads the name, phone and invite code from the logged-in user.
     */
    void initUserInfo() {
        clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        tvHomeName.setText(UserSession.getLoginUser().getName());
        tvHomePhone.setText(TextHelper.maskMiddle(UserSession.getLoginUser().getPhone()));
        logoutDialog = new DefaultDialog(mActivity);
        logoutDialog.setTitle("您确认要退出当前账户？");
        logoutDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cached data and the stored user are cleared before the login screen opens, and
                // the dialog is closed last. The main screen closes too: the next login opens a
                // new one for whoever logs in.
                CacheUtil.clear(mActivity);
                UserSession.clearLoginUser();
                LogoutHelper.startFirstLogin(mActivity);
                logoutDialog.dismiss();
                mActivity.finish();
            }
        });
        tvAccountMyInviteCode.setText(UserSession.getLoginUser().getInviteCode());
        initServiceDialog();
    }

    /**
     * One handler serves every clickable view and switches on the view id. lly_account_my_msg and
     * iv_ico_account_msg open the same page.
     */
    @OnClick({R.id.tv_acc_login_exit, R.id.lly_account_my_login_pwd, R.id.tv_getmoney, R.id.lly_account_my_invite, R.id.lly_account_my_invite_code, R.id.lly_account_my_wechat, R.id.lly_account_my_msg, R.id.tv_account_custom_service, R.id.iv_ico_account_msg})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_acc_login_exit:
                if (logoutDialog != null)
                    logoutDialog.show();
                break;
            case R.id.lly_account_my_login_pwd://修改密码
                CommonActivity.startFragment(mActivity, ForgetPwdFragment.class, enableEventBus());
                break;

            case R.id.lly_account_my_invite://我的邀请
                CommonActivity.startFragment(mActivity, InviteHistoryDetailFragment.class, enableEventBus());
                break;

            case R.id.lly_account_my_invite_code://复制邀请码
                copyInviteCode();
                break;
            case R.id.lly_account_my_wechat://微信
                CommonActivity.startFragment(mActivity, WechatFragment.class);
                break;
            case R.id.tv_getmoney:
                // balanceInfo is set only by a successful balance response. Until then, the user
                // gets a toast asking to pull to refresh.
                if (null != balanceInfo) {//余额数据已获取
                    Bundle bundle = new Bundle();
                    // FragmentWithdrawMoney receives the balance under the key BANK_INFO.
                    bundle.putSerializable("BANK_INFO", balanceInfo);

                    CommonActivity.startFragment(mActivity, FragmentWithdrawMoney.class, bundle);
                } else {
                    ToastUtil.showError(mActivity, "数据有误,请下拉刷新重试");
                }
                break;
            case R.id.tv_account_custom_service:
                if (null != customServiceDialog) {
                    customServiceDialog.show();
                }
                break;
            case R.id.iv_ico_account_msg:
            case R.id.lly_account_my_msg:
                CommonActivity.startFragment(mActivity, MsgDetailFragment.class);
                break;
        }
    }

    private void initServiceDialog() {
        customServiceDialog = new DefaultTitleContentDialog(mActivity);
        customServiceDialog.setTitleContent("客服热线", getString(R.string.help_phone_num));
        customServiceDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number dialed is the same help_phone_num string shown in the dialog.
                callPhone(getActivity(), getString(R.string.help_phone_num));
            }
        });
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE. If the user has already denied
     * it, the app settings page opens instead of asking again. Otherwise the permission is
     * requested with code 200, and nothing is dialed on this tap.
     */
    private void callPhone(Activity activity, String phone) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                ToastUtil.showWarning(mActivity, "请授权");
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                localIntent.setData(uri);
                startActivity(localIntent);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE}, 200);
            }
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
    }


    private void copyInviteCode() {
        ClipData clip = ClipData.newPlainText("text", UserSession.getLoginUser().getInviteCode());
        clipboardManager.setPrimaryClip(clip);
        ToastUtil.showSuccess(mActivity, "已复制到剪切板");
    }

    // 用户信息变化时刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(UserInfoChangedEvent event) {
        initUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 余额查询请求参数
     *
     * @return
     */
    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // The balance query sends the login phone as userId.
        params.put("userId", UserSession.getLoginUser().getPhone());
        params.put("action", "/erong-cfss-aps/aps/driving/queryUserBalance");
        return params;
    }

    public Map<String, Object> getUnreadNumParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("coachPhone", UserSession.getLoginUser().getPhone());
        params.put("userType", "2");
        params.put("action", "/erong-cfss-phss/aps/driving/queryUnreadNum");
        return params;
    }

    @Override
    protected void initAutoRequest() {
        // The balance request depends on isAutoRequest and non-null params, but the unread count
        // is always requested.
        if (isAutoRequest() && getRequestParams() != null)
            request(getRequestParams());
        requestDo(getUnreadNumParams());
    }

    @Override
    public void onPullRefresh(PullToRefreshBase refreshView) {
        // A pull refresh reloads both the balance and the unread count.
        Map<String, Object> params = getRequestParams();
        if (params != null)
            requestForRefresh(params);
        requestDo(getUnreadNumParams());
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        // Responses are told apart by tag: init and refresh carry the balance, and do carries the
        // unread count.
        if (TAG_INIT.equals(request.getTag()) || TAG_REFRESH.equals(request.getTag())) {
            // Replaced on every balance response; a readable one lets the withdraw click go ahead.
            balanceInfo = JsonUtil.fromJson(response.optString("data"), BalanceInfo.class);
            String availBalance = balanceInfo == null ? null : balanceInfo.getAvailBalance();
            if (StringUtil.isEmpty(availBalance)) {//空处理
                tvAvailBalance.setText("--");
            } else {
                tvAvailBalance.setText(availBalance);
            }

        } else if (TAG_DO.equals(request.getTag())) {
            String unreadNum = JsonUtil.getString(response.optString("data"), "unreadNum", "");
            // Only the exact string "0" hides the badge. A missing count ("") still shows the
            // badge, with empty text.
            if ("0".equals(unreadNum)) {
                tvIcoAccountMsg.setVisibility(View.GONE);
            } else {
                tvIcoAccountMsg.setVisibility(View.VISIBLE);
                tvIcoAccountMsg.setText(unreadNum);
            }
            // This field gets the raw count in every case, including "0".
            tvAccountNum.setText(unreadNum);
        }

    }

    @Override
    public boolean isShowFail() {
        return false;
    }


    @Override
    protected boolean hasTitleDefault() {
        return false;
    }


    // 未读消息变化时重新查询未读数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(BalanceChangedEvent event) {
        requestDo(getUnreadNumParams());
    }

    // 提现成功后重新查询余额
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(WebResultEvent event) {
        requestForRefresh(getRequestParams());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound after super builds the layout. onDestroyView unbinds them, leaving the
        // fields null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Bind(R.id.iv_ico_account_msg)
    ImageView ivIcoAccountMsg;
    @Bind(R.id.tv_ico_account_msg)
    TextView tvIcoAccountMsg;

}
