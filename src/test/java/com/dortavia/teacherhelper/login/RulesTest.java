/*
 * Checks, under Robolectric and without the app test base, the helpers that the login screens rely
 * on. It covers ApiResponse parsing through JsonUtil with its success and expiry flags, and
 * InputValidator's keyed checks with their toasts. It also covers TextHelper's phone masking.
 */
package com.dortavia.teacherhelper.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortavia.dortavia_lib.lib.bean.ApiResponse;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the login, password and account screens rest on: the reply envelope, the form checks,
 * the masked phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JsonUtil.fromJson gives null for text that is not JSON, as the last assertion of the next
     * test shows, so callers must check for null.
     */
    private static ApiResponse reply(String json) {
        return JsonUtil.fromJson(json, ApiResponse.class);
    }

    @Test
    public void replyIsASuccessByResultCodeOrImageResponseCode() {
        // Either resultCode 1 or responseCode "000000" counts as a success.
        assertTrue(reply("{\"resultCode\":1}").isSuccess());
        assertTrue(reply("{\"responseCode\":\"000000\"}").isSuccess());
        assertFalse(reply("{\"resultCode\":0,\"errorDesc\":\"x\"}").isSuccess());
        // Expiry is read from the erroCode value, not from resultCode 0 alone.
        assertTrue(reply("{\"resultCode\":0,\"erroCode\":\"ZUUL-010104\"}").isLoginExpired());
        assertFalse(reply("{\"resultCode\":0}").isLoginExpired());
        assertNull(reply("not json"));
    }

    @Test
    public void formChecksToastTheEmptyThenTheInvalidMessage() {
        Context context = RuntimeEnvironment.getApplication();
        // Returns false in both failure cases, toasting the empty-value message for "" and the
        // invalid message for a malformed value. The 11-digit 12345678901 is rejected, while
        // 13812345678 passes.
        assertFalse(InputValidator.checkWithFallback(context, "identify_phone", "", "请输入手机号", "手机号格式不正确"));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.checkWithFallback(context, "identify_phone", "12345678901", "请输入手机号", "手机号格式不正确"));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.checkWithFallback(context, "identify_phone", "13812345678", "请输入手机号", "手机号格式不正确"));

        // The letters-and-digits "abc123" passes, and the all-letter "abcdef" fails.
        assertTrue(InputValidator.isValidValue("identify_pwd", "abc123"));
        assertFalse(InputValidator.isValidValue("identify_pwd", "abcdef"));
        assertFalse(InputValidator.isValidValue("identify_sesame", "去认证"));
        // 50000 is the lowest loan limit accepted; 49999 fails.
        assertFalse(InputValidator.isValidValue("identify_loan_limit", "49999"));
        assertTrue(InputValidator.isValidValue("identify_loan_limit", "50000"));
    }

    @Test
    public void phoneIsMaskedInTheMiddle() {
        // An 11-digit number keeps its first three and last four digits with four stars between;
        // the 7-character input comes back unchanged.
        assertEquals("138****5678", TextHelper.maskMiddle("13812345678"));
        assertEquals("1234567", TextHelper.maskMiddle("1234567"));
    }
}
