/*
 * Builds a framed fragment layout from subclass hooks, with an optional title bar, sub-top area,
 * content, bottom area and loading box, and runs one JSON request pipeline for it. onCreateView
 * picks the frame, fills the containers and calls the init hooks. onFirstVisible then fires the
 * automatic request built from getRequestParams. Every request goes through performRequest with a
 * tag. onSuccess and onFailed are final, so token storage, forced re-login, loading-box state and
 * the shared loading dialog are handled in one place before the subclass hooks onNetSuccess,
 * onNetIllegal and onNetFailed run.
 */
package com.dortavia.dortavia_lib.lib.base;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.R;
import com.dortavia.dortavia_lib.lib.bean.ApiResponse;
import com.dortavia.dortavia_lib.lib.net.RequestHelper;
import com.dortavia.dortavia_lib.lib.net.RequestSender;
import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.DialogUtil2;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.dortavia_lib.lib.view.TitleBar;
import com.dortavia.dortavia_lib.lib.widget.LoadStatusBox;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BaseFragment extends CustomFragment implements RequestHelper.RequestListener {
    protected TitleBar mTitleBar;
    protected LoadStatusBox mLoadingView;
    protected View mStateBarFixer;
    protected View mSubTopView;
    protected View mBottomView;
    protected View mContentView;
    protected Dialog mLoadingDialog;
    protected boolean refreshFlag; // 下拉刷新标志

    /**
     * Read by initAutoRequest through isAutoRequest(); set it false before the fragment first
     * becomes visible to stop the automatic request.
     */
    public boolean isAutoRequest = true; // 默认自动加载网络数据
    /**
     * When true, onCreateView gives the content view's root a LayoutTransition so that changes to
     * its children animate.
     */
    public boolean isShowHideAnim = true; // 默认有显示隐藏动画

    /**
     * Filled by performRequest from the form's "action" entry on each request it sends, so it
     * holds the action of the latest request.
     */
    protected String action;

    /**
     * Captured in onAttach so that onCreate can check the event-bus flag.
     */
    private Bundle arguments; // 从attach中获取的arg

    /*-------------------- Static Fields --------------------*/
    private static final String TAG = CustomFragment.class.getSimpleName();

    /**
     * Set only when the hover-title frame is used; it stays null for the other two frames.
     */
    protected LinearLayout mTitleBarLl;
    /**
     * Argument key; enableEventBus sets it true, and onCreate then registers the fragment on the
     * default EventBus.
     */
    protected static final String ARGS_EVENT_BUS = "event_bus";

    /**
     * Argument key read by onCreateView and getTitleName; when it is absent, onCreateView falls
     * back to hasTitleDefault().
     */
    protected static final String ARGS_HAS_TITLE = "has_title";
    /**
     * Request tags passed to RequestSender; the callbacks compare request.getTag() only with
     * TAG_INIT, the one tag that drives the loading box.
     */
    public static final String TAG_INIT = "init";
    public static final String TAG_REFRESH = "refresh";
    public static final String TAG_APPEND = "append";

    /**
     * Tags for the other request kinds; this class passes them through and does not branch on
     * them.
     */
    public static final String TAG_DIALOG = "dialog";
    public static final String TAG_DO = "do";
    public static final String TAG_DO_DIALOG = "do_dialog";
    public static final String TAG_UP_LOAD = "up_load";

    /*-------------------- LifeCycle --------------------*/

    public static Bundle configNoTitle() {
        return configTitleArgs(false);
    }

    /**
     * Returns a new bundle that other flags can be added to, e.g. enableEventBus(configNoTitle())
     * gives a frame without a title plus bus registration.
     */
    public static Bundle configTitleArgs(boolean hasTitle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_HAS_TITLE, hasTitle);
        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        arguments = getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragment 事件总线拦截
        if (arguments != null && arguments.getBoolean(ARGS_EVENT_BUS, false)) {
            EventBus.getDefault().register(this);
        }
        // 增加相应的布局动画
        ViewGroup parent = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Animates layout changes of the whole activity content root, not only this fragment's
        // views.
        parent.setLayoutTransition(new LayoutTransition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The subclass default is overridden by the ARGS_HAS_TITLE argument when one is present,
        // and the hover frame wins over both; e.g. hasTitleHover() false with has_title=false in
        // the arguments selects base_fragment_no_title.
        boolean hasTitle = hasTitleDefault();
        boolean isHoverTitile = hasTitleHover();

        if (getArguments() != null) {
            hasTitle = getArguments().getBoolean(ARGS_HAS_TITLE, hasTitle);
        }

        /*-------------------- View Fields --------------------*/
        int baseFrameId = 0;

        if (isHoverTitile) {
            baseFrameId = R.layout.base_fragment_hover_title;
        } else if (hasTitle) {
            baseFrameId = R.layout.base_fragment;
        } else {
            baseFrameId = R.layout.base_fragment_no_title;
        }

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        View view = inflater.inflate(baseFrameId, container, false);

        /*------------------- State & Title Template ---------------------*/
        mStateBarFixer = view.findViewById(R.id.status_bar_fix);
        /*------------------- Loading -------------------*/
        mLoadingView = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
        // The click listener re-sends getRequestParams(), which lets the user retry from the box;
        // showContent keeps the box in its content state until a TAG_INIT request starts.
        setLoadingClickListener();
        mLoadingView.showContent();

        /*------------------- Top ----------------*/
        mTitleBar = new TitleBar(view);
        ViewGroup mSubTopViewContainer = (ViewGroup) view.findViewById(R.id.subTitleContainer);
        // A view from getSubTopView wins; the id from getSubTopRes is inflated only when no view
        // is given and the id is positive, so the default 0 leaves the container empty. Bottom and
        // content follow the same rule below.
        mSubTopView = getSubTopView();
        if (null == mSubTopView) {
            int topViewLayId = getSubTopRes();
            if (topViewLayId > 0) {
                mSubTopView = View.inflate(mActivity, topViewLayId, null);
            }
        }
        if (null != mSubTopView) {
            // Index 0 places it before any children the frame already has in that container.
            mSubTopViewContainer.addView(mSubTopView, 0);
        }

        /*------------------ Bottom--------------------*/
        ViewGroup mBottomViewContainer = (ViewGroup) view.findViewById(R.id.bottomContainer);
        mBottomView = getBottomView();
        if (null == mBottomView) {
            int bottomViewLayId = getBottomRes();
            if (bottomViewLayId > 0) {
                mBottomView = View.inflate(mActivity, bottomViewLayId, null);
            }
        }
        if (null != mBottomView) {
            mBottomViewContainer.addView(mBottomView, 0);
        }
        /*------------------ Content --------------------*/
        ViewGroup mContentViewContainer = (ViewGroup) view.findViewById(R.id.contentContainer);
        if (isHoverTitile) {
            mTitleBarLl = (LinearLayout) view.findViewById(R.id.top_bar_ll);
        }
        mContentView = getContentView();
        if (null == mContentView) {
            int contentViewId = getContentRes();
            if (contentViewId > 0) {
                mContentView = View.inflate(mActivity, contentViewId, null);
            }
        }

        // 进入和退出动画修改
        ViewGroup contentRoot = null;
        // 判空处理
        if (null != mContentView && mContentView.getRootView() instanceof ViewGroup) {
            contentRoot = (ViewGroup) mContentView.getRootView();
        }

        if (null != mContentView) {
            mContentViewContainer.addView(mContentView, 0);
        }

        // Bound after the content, sub-top and bottom views are added so that ButterKnife can
        // resolve subclass fields in those areas; initViewOrData runs after binding so those
        // fields are already set.
        ButterKnife.bind(this, view);

        initViewOrData();

        initBaseOther();

        if (isShowHideAnim && null != mContentView && null != contentRoot) {
            contentRoot.setLayoutTransition(new LayoutTransition());
        }

        initScreenSecure();

        // return view
        return view;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The automatic request waits for first visibility rather than running at view creation.
        initAutoRequest();
    }

    /**
     * 自动请求网络
     */
    protected void initAutoRequest() {
        // getRequestParams() is called twice, once to check and once to send; its default returns
        // null, so a subclass that does not override it makes no request.
        if (isAutoRequest() && getRequestParams() != null) {
            request(getRequestParams());
        }
    }


    public void setAutoRequest(boolean autoRequest) {
        isAutoRequest = autoRequest;
    }

    protected boolean isAutoRequest() {
        return isAutoRequest;
    }

    protected void setTitle(int titleId) {
        mTitleBar.setTitle(titleId);
    }

    protected void setTitle(CharSequence title) {
        mTitleBar.setTitle(title);
    }

    protected void setTitle(boolean isShowLeft, int titleId) {
        mTitleBar.setTitle(isShowLeft, titleId);
    }

    protected void setTitle(boolean isShowLeft, CharSequence title) {
        mTitleBar.setTitle(isShowLeft, title);
    }

    protected void setTitleLeftLis(View.OnClickListener leftLis) {
        mTitleBar.setLeftListener(-1, leftLis);
    }


    protected void setTitleWithBack(CharSequence title) {
        mTitleBar.setTitle(true, title);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public static Bundle enableEventBus(Bundle arg) {
        // Modifies and returns the same bundle that was passed in, so it can wrap a
        // configTitleArgs result; a null bundle throws NullPointerException.
        arg.putBoolean(ARGS_EVENT_BUS, true);
        return arg;
    }

    public static Bundle enableEventBus() {
        return enableEventBus(new Bundle());
    }

    protected void setLoadingClickListener() {
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying goes through request(), that is TAG_INIT, so the box switches back to
                // loading.
                request(getRequestParams());
            }
        });
    }


    protected void performRefresh() {
        request(getRequestParams());
    }


    /*-------------------- Getter & Setter --------------------*/
    public Map<String, Object> getRequestParams() {
        // A null result means no request for the auto load, the retry tap or performRefresh, since
        // performRequest drops a null form.
        return null;
    }

    /*-------------------- Override Parent Method --------------------*/

    public void request(Map<String, Object> form) {
        performRequest(form, TAG_INIT);
    }

    public void requestForRefresh(Map<String, Object> form) {
        performRequest(form, TAG_REFRESH);
    }

    public void requestForAppend(Map<String, Object> form) {
        performRequest(form, TAG_APPEND);
    }

    /**
     * The request is sent before the dialog is shown; the dialog is created once and reused, and
     * onSuccess, onFailed and onNetIllegal dismiss it.
     */
    public void requestShowDialog(Map<String, Object> form) {
        performRequest(form, TAG_DIALOG);

        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
        }
        mLoadingDialog.show();
    }

    public void requestDo(Map<String, Object> form) {
        performRequest(form, TAG_DO);
    }

    public void requestDoDialog(Map<String, Object> form) {
        performRequest(form, TAG_DO_DIALOG);

        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
        }
        mLoadingDialog.show();
    }

    public void performRequest(Map<String, Object> form, String tag) {
        // The form must hold a non-null "action", otherwise only a log line is written and nothing
        // is sent; the value is cast to String, so any other type throws ClassCastException.
        if (null == form || !form.containsKey("action") || null == form.get("action")) {
            DebugLog.log(TAG, "action is null, please setAction()");
            return;
        }
        this.setAction((String) form.get("action"));
        if (null == this.action) {
            DebugLog.log(TAG, "action is null, please setAction()");
            return;
        }
        RequestSender.send(mActivity, form, this, tag);
        // Only the initial-load tag switches the box to loading; refresh, append and dialog
        // requests leave it as it is.
        if (TAG_INIT.equals(tag)) {
            mLoadingView.showLoading();
        }
    }

    @Override
    public final void onSuccess(Request request, JSONObject response) {
        // 内存泄露
        if (isDestroyed()) {
            return;
        }

        ApiResponse r = JsonUtil.fromJson(response.toString(), ApiResponse.class);

        // A body that does not parse into the bean is a failure like a network error.
        if (null == r) {
            // onFailed then takes its normal branch because this error has no message, so for
            // TAG_INIT the box shows an error and onNetFailed runs.
            onFailed(request, new VolleyError());
            return;
        }

        if (!StringUtil.isEmpty(r.getNew_access_token())) {
            // The stored value is the token type, a space, then the new token; e.g. type "Bearer"
            // with token "abc" gives "Bearer abc".
            PrefUtil.putString(getContext(), "Authorization", r.getNew_token_type() + " " + r.getNew_access_token());
        }

        // An expired login clears both stored credentials, finishes the activity only if it is a
        // ReloginHandler that asks for it, and opens the login screen through an intent limited to
        // this app's package. It then returns before the dialog dismissal and any subclass hook.
        if (r.isLoginExpired()) {
            ToastUtil.show(mActivity, "请重新登录");
            PrefUtil.putString(mActivity, "Authorization", "");
            PrefUtil.putString(mActivity, "key_client_authorization", "");
            if (mActivity instanceof ReloginHandler && ((ReloginHandler) mActivity).shouldFinish()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
            Intent loginIntent = new Intent("com.loan.intent.COACHLOGIN");
            loginIntent.setPackage(mActivity.getPackageName());
            mActivity.startActivity(loginIntent);
            return;
        }

        // state box is init by created.
        if (TAG_INIT.equals(request.getTag()) && !r.isLoginExpired()) {
            // For the initial load, the box shows content on success, or otherwise an error built
            // from the body's msg field.
            if (r.isSuccess()) {
                mLoadingView.showContent();
            } else {
                VolleyError error = new VolleyError(response.optString("msg"));
                mLoadingView.showError(error);
            }
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // net success
        if (r.isSuccess()) {
            onNetSuccess(request, response);
        } else {
            // By default onNetIllegal toasts errorDesc and then routes into onFailed, so for a
            // TAG_INIT request the box gets showError first with msg and then with errorDesc.
            onNetIllegal(request, response);
        }
    }

    @Override
    public final void onFailed(Request request, VolleyError error) {
        // 内存泄露
        if (isDestroyed()) {
            return;
        }
        // Any failure whose message contains "token" takes the same re-login steps as in
        // onSuccess, including errors that onNetIllegal builds from errorDesc, e.g. errorDesc
        // "invalid token"; a null error or a null message takes the normal branch.
        if (null != error && null != error.getMessage() && error.getMessage().contains("token")) {
            ToastUtil.show(mActivity, "请重新登录");
            PrefUtil.putString(mActivity, "Authorization", "");
            PrefUtil.putString(mActivity, "key_client_authorization", "");
            if (mActivity instanceof ReloginHandler && ((ReloginHandler) mActivity).shouldFinish()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
            Intent loginIntent = new Intent("com.loan.intent.COACHLOGIN");
            loginIntent.setPackage(mActivity.getPackageName());
            mActivity.startActivity(loginIntent);
        } else {
            if (TAG_INIT.equals(request.getTag())) {
                mLoadingView.showError(error);
                // TODO FIX ME 错误处理
                setLoadingClickListener();
            }

            // When isShowFail() is overridden to return false, the error box is replaced by the
            // content at once, and the failure is left to onNetFailed.
            if (!isShowFail()) {
                mLoadingView.showContent();
            }
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // net fail
            onNetFailed(request, error);
        }
    }

    public void onNetSuccess(Request request, JSONObject response) {

    }

    public void onNetFailed(Request request, VolleyError error) {

    }

    public boolean isShowFail() {
        return true;
    }

    /**
     * Handles a body whose isSuccess() is false; an override that does not call super skips the
     * toast and the onFailed path.
     */
    public void onNetIllegal(Request request, JSONObject response) {
        if (response != null) {
            if (showNetFailMsg()) {
                // optString returns an empty string when errorDesc is absent.
                ToastUtil.show(mActivity, response.optString("errorDesc"));
            }
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            onFailed(request, new VolleyError(response.optString("errorDesc")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isRealFragment();
    }


    @Override
    public void onPause() {
        super.onPause();
        isRealFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }


    // 当无标题栏的时候，用此方法返回
    protected String getTitleName() {
        // Defaults to true when no arguments set the flag, independently of hasTitleDefault().
        boolean hasTitle = true;
        if (getArguments() != null) {
            hasTitle = getArguments().getBoolean(ARGS_HAS_TITLE, hasTitle);
        }
        if (hasTitle) {
            return mTitleBar.getTitle();
        } else {
            return getRealName();
        }
    }

    private String getRealName() {
        return getClass().getSimpleName();
    }

    private void initScreenSecure() {
        // FLAG_SECURE is set on the activity's window, so it covers every view in that activity,
        // not just this fragment.
        if (!isCanScreenshot()) {
            mActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    /*-------------------- Abstract Definify --------------------*/


    protected abstract int getContentRes();

    /*-------------------- Virtual Definify --------------------*/

    protected void initViewOrData() {

    }

    /**
     * Called after ButterKnife binding and initViewOrData, and before the content transition and
     * the secure flag are set.
     */
    protected void initBaseOther() {

    }

    protected View getContentView() {
        return null;
    }

    protected View getBottomView() {
        return null;
    }

    /**
     * A layout id is used only when it is positive; the default 0 means no bottom area.
     */
    protected int getBottomRes() {
        return 0;
    }

    protected View getSubTopView() {
        return null;
    }

    protected int getSubTopRes() {
        return 0;
    }

    protected boolean hasTitleDefault() {
        return true;
    }

    protected boolean hasTitleHover() {
        return false;
    }


    // net error switch, true for show toast msg
    protected boolean showNetFailMsg() {
        return true;
    }

    /**
     * Backed by a private field that defaults to true; subclasses override this method to block
     * screenshots.
     */
    protected boolean isCanScreenshot() {
        return isCanScreenshot;
    }

    protected boolean isRealFragment() {
        return true;
    }

    private boolean isCanScreenshot = true;
}
