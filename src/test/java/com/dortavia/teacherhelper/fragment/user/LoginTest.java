/*
 * Covers the login flow that starts from LauncherActivity. A first start shows LoginFragment, and
 * a successful login stores the token, user id and work number through PrefUtil and fills
 * UserSession. Later starts go straight to MainFragment. Other tests feed empty fields, a wrong
 * password and a non-JSON token reply, and expire server tokens so a request sends the app back to
 * login. They also rotate tokens to check that concurrent requests succeed and the new token is
 * saved, and press back on the login screen. Each test begins with loginToMain, or with a launch
 * of LauncherActivity followed by openNext for the screen it opens.
 */
package com.dortavia.teacherhelper.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.LauncherActivity;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.fragment.main.AccountFragment;
import com.dortavia.teacherhelper.fragment.main.MainFragment;
import com.dortavia.teacherhelper.fragment.progress.ProgressAllListFragment;
import com.dortavia.teacherhelper.model.UserSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, logging in, an expired or rotated login and leaving.
 */
public class LoginTest extends AppTestBase {

    @Test
    public void freshInstallShowsLoginAndLoginOpensMainScreen() {
        CommonActivity main = loginToMain();

        assertTrue(fragment(main) instanceof MainFragment);
        // The stored header value carries the "bearer " prefix, and userPwd stays empty, so no
        // password is kept after a login.
        assertTrue(PrefUtil.getString(main, "Authorization").startsWith("bearer "));
        assertEquals("10086", PrefUtil.getString(main, "userId"));
        assertEquals("A0001", PrefUtil.getString(main, "work_number"));
        assertEquals("", PrefUtil.getString(main, "userPwd"));
        assertEquals("13800138000", UserSession.getLoginUser().getPhone());
        assertEquals("K8D2Q1", UserSession.getLoginUser().getInviteCode());

        // A later start goes straight to the main screen.
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(fragment(openNext()) instanceof MainFragment);
    }

    @Test
    public void loginChecksTheFieldsAndThePassword() throws Exception {
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        CommonActivity login = openNext();
        assertTrue(fragment(login) instanceof LoginFragment);

        assertTrue(((LabelClearEditRow) login.findViewById(R.id.lcer_login_pw_ler)).getEditText()
                .getTransformationMethod() instanceof PasswordTransformationMethod);
        // The user name is checked before the password, so each click toasts only the first empty
        // field.
        click(login, R.id.btn_login_submit);
        assertEquals("用户名不能为空", lastToast());

        type(login, R.id.lcer_login_mobile_ler, "A0001");
        click(login, R.id.btn_login_submit);
        assertEquals("密码不能为空", lastToast());

        // A wrong password keeps the login screen open and the session logged out; the toast comes
        // only after the server replies, hence waitFor.
        type(login, R.id.lcer_login_pw_ler, "wrong");
        click(login, R.id.btn_login_submit);
        waitFor(() -> "用户名或者密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLogin());

        // A token reply that is no JSON fails the login too.
        HttpServer htmlServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        htmlServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        htmlServer.start();
        // Pointing ApiConfig here sends the next login to this server; ShadowToast.reset clears
        // the earlier identical toast, so the wait must see a new one.
        ApiConfig.setBaseUrl("http://127.0.0.1:" + htmlServer.getAddress().getPort() + "/");
        ShadowToast.reset();
        click(login, R.id.btn_login_submit);
        waitFor(() -> "用户名或者密码错误".equals(lastToast()));
        htmlServer.stop(0);
    }

    @Test
    public void expiredLoginClearsTheTokenAndAsksForLoginAgain() {
        CommonActivity main = loginToMain();
        // After expireTokens the next request, the pull-down below, gets the expiry reply.
        server.expireTokens();

        pullDownFirstPage(main);
        // The expiry reply empties the stored token, starts LauncherActivity with ACTION_LOGIN and
        // toasts the re-login message.
        waitFor(() -> PrefUtil.getString(main, "Authorization").isEmpty());
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.ACTION_LOGIN, relogin.getAction());
        assertEquals("请重新登录", lastToast());

        // The login host answers with a login screen that only closes after login.
        launch(LauncherActivity.class, relogin);
        CommonActivity login = openNext();
        assertFalse(fragment(login).getArguments().containsKey("isJumpToMain"));
    }

    @Test
    public void rotatedTokenIsStored() {
        CommonActivity main = loginToMain();
        ((ViewPager) main.findViewById(R.id.vp_progress_pager)).setCurrentItem(2, false);
        MainFragment page = fragment(main);
        AccountFragment account = (AccountFragment) page.getChildFragmentManager().getFragments().get(2);
        TextView unread = (TextView) main.findViewById(R.id.tv_account_num);
        waitFor(() -> "2".equals(unread.getText().toString()));
        String old = PrefUtil.getString(main, "Authorization");
        server.rotateTokens();

        // The account page asks for the balance and the unread count together, both with the old
        // token: both are answered.
        unread.setText("");
        server.state().getAsJsonArray("coaches").get(0).getAsJsonObject().addProperty("availBalance", "99.00");
        account.onPullRefresh(null);
        TextView balance = (TextView) main.findViewById(R.id.tv_availBalance);
        waitFor(() -> "2".equals(unread.getText().toString()) && "99.00".equals(balance.getText().toString()));
        // The token stored after the refresh is a new bearer token.
        assertTrue(PrefUtil.getString(main, "Authorization").startsWith("bearer "));
        assertFalse(old.equals(PrefUtil.getString(main, "Authorization")));
    }

    /** Pulls down the main screen's first progress page, which asks the server again. */
    private static void pullDownFirstPage(CommonActivity main) {
        MainFragment page = fragment(main);
        ((ProgressAllListFragment) page.getChildFragmentManager().getFragments().get(0)).refresh(null);
    }

    @Test
    public void backOnTheLoginScreenLeavesTheApp() {
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        CommonActivity login = openNext();
        // A password is saved first, so the back press can be seen clearing it.
        PrefUtil.putString(login, "userPwd", "kept");

        // Back on the login screen finishes it and empties userPwd.
        login.onBackPressed();

        assertTrue(login.isFinishing());
        assertEquals("", PrefUtil.getString(login, "userPwd"));
    }
}
