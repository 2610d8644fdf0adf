/*
 * Network entry points for sign-in: two password-login variants, a client-token request, and two
 * follow-up calls made after a login succeeds. Each login queues a PasswordTokenRequest on the
 * shared Volley queue, with one JsonResponseHandler as both listener and error listener. A reply
 * without resultCode stores the UserSession and saves the Authorization string and userId in
 * preferences. It then fires addLoginRecord, fetchInvitationCode and the push alias, which all
 * read the phone from the stored session, while failures post LoginFailedEvent. requestClientToken
 * stores a client authorization instead and posts AppUpdateEvent.
 */
package com.dortavia.teacherhelper.login;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.net.JsonResponseHandler;
import com.dortavia.dortavia_lib.lib.net.RequestQueueManager;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.event.AppUpdateEvent;
import com.dortavia.teacherhelper.event.LoginFailedEvent;
import com.dortavia.teacherhelper.event.LoginInfoEvent;
import com.dortavia.teacherhelper.http.RequestHelper;
import com.dortavia.teacherhelper.model.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * Same flow as login, but a success also posts a LoginInfoEvent carrying the userId,
     * authorization string, username and name.
     */
    public static void loginAndNotify(String username,String pwd){
        RequestQueue requestQueue = RequestQueueManager.getInstance(BaseApplication.getContext()).getRequestQueue();

        JsonResponseHandler stringRequestHelper = new JsonResponseHandler();
        // One handler instance is both success and error listener; it is given its callback and
        // request below before the request is queued.
        Request<String> request = new PasswordTokenRequest(
                BaseApplication.getContext(), ApiConfig.buildUrl("/auth/oauth/token"),
                username,pwd,
                stringRequestHelper, stringRequestHelper);
        // 50 second timeout with zero retries, so a slow login fails once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestHelper.setCallback(new JsonResponseHandler.Callback() {
            @Override
            public void onSuccess(Request request, JSONObject response) {
                // Any resultCode field, whatever its value, is treated as a failed login; only a
                // reply without it is stored as a session.
                Object obj = response.opt("resultCode");
                if (obj==null) {
                    if (response != null) {
                        // optString returns an empty string for absent fields; the stored
                        // Authorization joins type and token with a space, e.g. "bearer" and "abc"
                        // give "bearer abc".
                        String accessToken = response.optString("access_token");
                        String type = response.optString("token_type");
                        String userId = response.optString("userId");
                        UserSession loginUser = JsonUtil.fromJson(response.toString(), UserSession.class);
                        //存储登录用户信息
                        UserSession.setLoginUser(loginUser);
                        //存储token、userID
                        PrefUtil.putString(BaseApplication.getContext(),"Authorization",type+" " +accessToken);
                        PrefUtil.putString(BaseApplication.getContext(),"userId",userId);
                        EventBus.getDefault().post(new LoginInfoEvent(userId,type+" "+accessToken,response.optString("username"),response.optString("name")));

                        // These follow-ups run only after setLoginUser, because each reads the
                        // phone from UserSession.getLoginUser().
                        LoginHelper.addLoginRecord();

                        LoginHelper.fetchInvitationCode();

                        // The push alias is the phone of the session stored just above.
                        JPushInterface.setAlias(BaseApplication.getContext(), 1001, UserSession.getLoginUser().getPhone());
                    }
                } else if (response != null){
                    EventBus.getDefault().post(new LoginFailedEvent());
                }
            }

            @Override
            public void onFailed(Request request, VolleyError error) {
                // Network errors, and a timeout after the single 50 second attempt, end here.
                EventBus.getDefault().post(new LoginFailedEvent());

            }
        });

        stringRequestHelper.setRequest(request);

        requestQueue.add(request);

    }

    /**
     * Same as loginAndNotify except that no LoginInfoEvent is posted on success.
     */
    public static void login(String username,String pwd){
        RequestQueue requestQueue = RequestQueueManager.getInstance(BaseApplication.getContext()).getRequestQueue();

        JsonResponseHandler stringRequestHelper = new JsonResponseHandler();
        Request<String> request = new PasswordTokenRequest(
                BaseApplication.getContext(), ApiConfig.buildUrl("/auth/oauth/token"),
                username,pwd,
                stringRequestHelper, stringRequestHelper);
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestHelper.setCallback(new JsonResponseHandler.Callback() {
            @Override
            public void onSuccess(Request request, JSONObject response) {
                Object obj = response.opt("resultCode");
                if (obj==null) {
                    if (response != null) {
                        String accessToken = response.optString("access_token");
                        String type = response.optString("token_type");
                        String userId = response.optString("userId");
                        UserSession loginUser = JsonUtil.fromJson(response.toString(), UserSession.class);
                        //存储登录用户信息
                        UserSession.setLoginUser(loginUser);
                        //存储token、userID
                        PrefUtil.putString(BaseApplication.getContext(),"Authorization",type+" " +accessToken);
                        PrefUtil.putString(BaseApplication.getContext(),"userId",userId);

                        LoginHelper.addLoginRecord();

                        LoginHelper.fetchInvitationCode();

                        JPushInterface.setAlias(BaseApplication.getContext(), 1001, UserSession.getLoginUser().getPhone());
                    }
                } else if (response != null){
                    EventBus.getDefault().post(new LoginFailedEvent());
                }
            }

            @Override
            public void onFailed(Request request, VolleyError error) {
                EventBus.getDefault().post(new LoginFailedEvent());

            }
        });

        stringRequestHelper.setRequest(request);

        requestQueue.add(request);

    }

    /**
     * Reports the login to the server with the session phone; UserSession.getLoginUser() must
     * already be set, or getPhone() cannot be called.
     */
    public static void addLoginRecord() {
        RequestQueue mRequestQueue = RequestQueueManager.getInstance(BaseApplication.getContext()).getRequestQueue();
        Map<String, Object> param = new HashMap<>();
        param.put("action", "/lender-cfss-phss/aps/app/addLoginRecord");
        param.put("cellPhone", UserSession.getLoginUser().getPhone());
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject jsonObject = (JSONObject) msg.obj;
                String data = jsonObject.optString("msg");
            }
        };
        RequestHelper.sendRequest(mRequestQueue, param, BaseApplication.getContext(), handler, false);
    }

    /**
     * Requests the invitation details for the signed-in phone and, when the handler receives the
     * reply, writes the code, max student count and call phone into the current UserSession.
     */
    public static void fetchInvitationCode() {
        //  初始化请求队列
        RequestQueue mRequestQueue = RequestQueueManager.getInstance(BaseApplication.getContext()).getRequestQueue();
        Map<String, Object> param = new HashMap<>();
        param.put("action", "/lender-cfss-aps/aps/driving/getInvitationCode");
        param.put("coachPhone", UserSession.getLoginUser().getPhone());
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject jsonObject = (JSONObject) msg.obj;
                // optString returns the text form of the data value, which JsonUtil then reads by
                // key.
                String data = jsonObject.optString("data");
                String inviteCode = JsonUtil.getString(data,"invitationCode","");
                String maxStudentCount = JsonUtil.getString(data,"maxStudentCount","");
                String callPhone = JsonUtil.getString(data,"callPhone","");
                UserSession userSession = UserSession.getLoginUser();
                userSession.setInviteCode(inviteCode);
                userSession.setMaxStudentCount(maxStudentCount);
                userSession.setCallPhone(callPhone);
            }
        };
        RequestHelper.sendRequest(mRequestQueue, param, BaseApplication.getContext(), handler, false);
    }


    /**
     * 请求接口，获取Client_token
     */
    public static void requestClientToken(){
        RequestQueue requestQueue = RequestQueueManager.getInstance(BaseApplication.getContext()).getRequestQueue();

        JsonResponseHandler stringRequestHelper = new JsonResponseHandler();
        // Unlike the login calls, this uses ClientTokenRequest, so no username or password is
        // sent.
        Request<String> request = new ClientTokenRequest(BaseApplication.getContext(), ApiConfig.buildUrl("/auth/oauth/token"), stringRequestHelper, stringRequestHelper);
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestHelper.setCallback(new JsonResponseHandler.Callback() {
            @Override
            public void onSuccess(Request request, JSONObject response) {
                Object obj = response.opt("resultCode");
                if (obj==null) {
                    if (response != null) {
                        String accessToken = response.optString("access_token");
                        String type = response.optString("token_type");

                        //存储token
                        PrefUtil.putString(BaseApplication.getContext(), "key_client_authorization", type + " " + accessToken);

                        // Posted only after the client authorization is saved under its own
                        // preference key, in the same "type token" form but apart from the user
                        // Authorization entry.
                        EventBus.getDefault().post(new AppUpdateEvent());
                    }
                } else if (response != null){
                    // A failed client-token request is reported with the same LoginFailedEvent as
                    // a failed login.
                    EventBus.getDefault().post(new LoginFailedEvent());
                }
            }

            @Override
            public void onFailed(Request request, VolleyError error) {
                EventBus.getDefault().post(new LoginFailedEvent());

            }
        });

        stringRequestHelper.setRequest(request);
        requestQueue.add(request);

    }

}
