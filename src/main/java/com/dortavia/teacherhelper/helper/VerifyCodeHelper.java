package com.dortavia.teacherhelper.helper;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.bean.ApiResponse;
import com.dortavia.dortavia_lib.lib.net.RequestHelper;
import com.dortavia.dortavia_lib.lib.net.RequestSender;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.teacherhelper.login.VerifyCodeTimer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server to send an SMS code to a phone; once sent, the button counts down for a minute
 * before a new code can be asked for.
 */
public class VerifyCodeHelper {

    /**
     * @param type what the code is for; 1 changes the login password
     */
    public static void sendVerifyCode(String phone, final Activity activity, final TextView button, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "/erong-cfss-phss/aps/app/sendVerifyCode");
        params.put("userPhone", phone);
        params.put("type", String.valueOf(type));
        RequestSender.send(activity, params, new RequestHelper.RequestListener() {
            @Override
            public void onSuccess(Request request, JSONObject response) {
                ApiResponse result = JsonUtil.fromJson(response.toString(), ApiResponse.class);
                if (result != null && result.isSuccess()) {
                    new VerifyCodeTimer(60000, 1000, button).start();
                    ToastUtil.showSuccess(activity, "验证码已发送");
                } else {
                    ToastUtil.showError(activity, response.optString("errorDesc"));
                }
            }

            @Override
            public void onFailed(Request request, VolleyError error) {
                ToastUtil.showError(activity, "验证码发送失败");
            }
        }, "verify_code");
    }
}
