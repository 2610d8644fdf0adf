/*
 * Tests the account page inside the main screen and the screens and dialogs it opens. openAccount
 * logs in, moves the main pager to page 2 and returns that page's AccountFragment. It stores the
 * main activity in main, which text and later steps read. Most tests click an entry and assert a
 * toast, a dialog, a started intent or the next screen, then check the server's stored coach,
 * messages or issued codes. The password and logout tests then log in again from the login screen,
 * checking that the old session ends and a new one starts.
 */
package com.dortavia.teacherhelper.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.net.RequestSender;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.fragment.user.ForgetPwdFragment;
import com.dortavia.teacherhelper.fragment.user.LoginFragment;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.view.circle.CircleImageView;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account page and what it opens: profile, balance and unread count, copying the invite code,
 * customer service, the WeChat page, the password screen, log out and the round head picture.
 */
public class AccountTest extends AppTestBase {

    /**
     * Set by openAccount; the logout test replaces it with the new main screen, and text always
     * reads from whatever it holds then.
     */
    private CommonActivity main;

    private AccountFragment openAccount() {
        main = loginToMain();
        ((ViewPager) main.findViewById(R.id.vp_progress_pager)).setCurrentItem(2, false);
        idle();
        MainFragment page = fragment(main);
        // Child index 2 of the main fragment is the account page, matching pager page 2.
        return (AccountFragment) page.getChildFragmentManager().getFragments().get(2);
    }

    /**
     * The first stored coach is the one whose balance this page shows.
     */
    private JsonObject coach() {
        return server.state().getAsJsonArray("coaches").get(0).getAsJsonObject();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void accountHomeShowsProfileBalanceAndUnreadCount() throws Exception {
        AccountFragment account = openAccount();
        // Balance and unread count come from separate replies, so both are waited for together.
        waitFor(() -> "1280.50".equals(text(R.id.tv_availBalance)) && "2".equals(text(R.id.tv_account_num)));
        assertEquals("王教练", text(R.id.tv_home_name));
        assertEquals("138****8000", text(R.id.tv_home_phone));
        assertEquals("K8D2Q1", text(R.id.tv_account_my_invite_code));
        assertEquals("2", text(R.id.tv_ico_account_msg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays it out
        View icon = main.findViewById(R.id.iv_ico_account_msg);
        View badge = main.findViewById(R.id.tv_ico_account_msg);
        // The badge's top must fall within the icon's vertical span and its bottom inside its
        // parent, so it overlaps the icon without being cut off.
        assertTrue(badge.getTop() >= icon.getTop() && badge.getTop() < icon.getBottom());
        assertTrue(badge.getBottom() <= ((View) badge.getParent()).getHeight());
        assertTrue(main.findViewById(R.id.iv_home_head) instanceof CircleImageView);

        // Pull to refresh: an empty balance shows "--", no unread message hides the badge.
        coach().addProperty("availBalance", "");
        // Marking every message read should give a count of 0 and hide the badge.
        for (com.google.gson.JsonElement message : server.state().getAsJsonArray("messages")) {
            message.getAsJsonObject().addProperty("isRead", "1");
        }
        // onPullRefresh(null) reloads the page directly, without a gesture.
        account.onPullRefresh(null);
        waitFor(() -> "--".equals(text(R.id.tv_availBalance)));
        waitFor(() -> main.findViewById(R.id.tv_ico_account_msg).getVisibility() == View.GONE);
        assertEquals("0", text(R.id.tv_account_num));

        // A balance reply without its data shows "--" as well.
        coach().addProperty("availBalance", "7.00");
        // A real balance is restored first, so the next "--" can only come from the missing data
        // and not from an empty value.
        account.onPullRefresh(null);
        waitFor(() -> "7.00".equals(text(R.id.tv_availBalance)));
        Map<String, Object> form = new HashMap<>();
        form.put("action", "/erong-cfss-aps/aps/driving/queryUserBalance");
        // A reply with resultCode 1 but no data, passed to the callback as a refresh for the
        // balance action, must reset the view to "--".
        account.onSuccess(RequestSender.create(main, form, account, BaseFragment.TAG_REFRESH), new JSONObject("{\"resultCode\":1}"));
        assertEquals("--", text(R.id.tv_availBalance));
    }

    @Test
    public void inviteCodeIsCopied() {
        openAccount();
        click(main, R.id.lly_account_my_invite_code);
        // The copy is confirmed by both the toast and the clipboard's first item.
        assertEquals("已复制到剪切板", lastToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("K8D2Q1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void customerServiceDialsOnceCallingIsAllowed() {
        openAccount();
        click(main, R.id.tv_account_custom_service);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.help_phone_num)));

        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        // Without CALL_PHONE, the first tap only requests the permission. After it is granted, the
        // same tap starts ACTION_CALL with a tel: Uri of the help number.
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.help_phone_num), call.getDataString());
    }

    @Test
    public void wechatPageSavesTheQrCodeOnLongPress() {
        openAccount();
        click(main, R.id.lly_account_my_wechat);
        CommonActivity wechat = openNext();
        // The phone's gallery (the media provider) is the host's: a stand-in takes the picture.
        ContentProvider gallery = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Returns the media Uri with "1" appended, the same Uri whose output stream is
                // captured below.
                return Uri.withAppendedPath(uri, "1");
            }

            @Override
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        };
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(wechat.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        // The long press runs the save; a non-empty stream shows that image bytes were written.
        wechat.findViewById(R.id.iv_wechat_wx).performLongClick();
        assertEquals("保存二维码成功,请到相册中查看", lastToast());
        assertTrue(saved.size() > 0);
    }

    @Test
    public void passwordIsChangedWithTheSmsCodeAndLoginStartsAgain() {
        openAccount();
        click(main, R.id.lly_account_my_login_pwd);
        CommonActivity screen = openNext();
        assertTrue(fragment(screen) instanceof ForgetPwdFragment);
        EditText password = ((LabelEditRowLoan) screen.findViewById(R.id.ler_forget_pwd_password)).getEditText();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The field filters its input: appending "ab!" keeps only "ab".
        password.append("ab!");
        assertEquals("ab", password.getText().toString());
        View showPassword = ((View) password.getParent()).findViewById(R.id.pwdCheck);
        // Each tap on the toggle flips the field between hidden and shown.
        showPassword.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        showPassword.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(screen, R.id.tv_forget_pwd_getVerifyCode);
        waitFor(() -> server.issuedCode("13800138000") != null);
        // After the server issues the code, the button text turns into a countdown ending in the
        // seconds marker.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_forget_pwd_getVerifyCode)).getText().toString().endsWith("秒)"));

        enter(screen, R.id.ler_forget_pwd_validate, server.issuedCode("13800138000"));
        enter(screen, R.id.ler_forget_pwd_password, "newpass1");
        enter(screen, R.id.ler_forget_pwd_check_password, "newpass2");
        click(screen, R.id.tv_forget_pwd_submit);
        // Mismatched passwords are refused locally before any request.
        assertEquals("两次密码不一样哦", lastToast());

        enter(screen, R.id.ler_forget_pwd_check_password, "newpass1");
        click(screen, R.id.tv_forget_pwd_submit);
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功,请重新登录。", lastToast());
        // A successful change ends the session and opens the login screen.
        assertFalse(UserSession.isLogin());
        CommonActivity login = openNext();
        assertTrue(fragment(login) instanceof LoginFragment);

        // Logging in with the new password shows that the change reached the server.
        type(login, R.id.lcer_login_mobile_ler, "A0001");
        type(login, R.id.lcer_login_pw_ler, "newpass1");
        click(login, R.id.btn_login_submit);
        waitFor(login::isFinishing);
        assertTrue(UserSession.isLogin());
    }

    @Test
    public void forgottenPasswordGetsAClientTokenBeforeTheCode() {
        // Starting from the launcher with no session shows the login screen first.
        launch(com.dortavia.teacherhelper.LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        CommonActivity login = openNext();
        click(login, R.id.tv_login_forget_pwd);
        CommonActivity screen = openNext();

        enter(screen, R.id.ler_forget_pwd_phone, "13800138001");
        click(screen, R.id.tv_forget_pwd_getVerifyCode);
        waitFor(() -> server.issuedCode("13800138001") != null);
        // Once the code has been issued, the stored client authorization must already hold a
        // bearer token.
        assertTrue(com.dortavia.dortavia_lib.lib.util.PrefUtil.getString(screen, "key_client_authorization")
                .startsWith("bearer "));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        openAccount();
        click(main, R.id.tv_acc_login_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您确认要退出当前账户？"));
        dialog.findViewById(R.id.btn_dialog_sub).performClick();

        assertFalse(UserSession.isLogin());
        assertFalse(dialog.isShowing());
        // Confirming logout finishes the main screen as well as closing the dialog.
        assertTrue(main.isFinishing());

        // The next coach gets a main screen of their own.
        CommonActivity login = openNext();
        assertTrue(fragment(login) instanceof LoginFragment);
        // A second coach with a different balance and name shows that the new main screen loads
        // that coach's data.
        type(login, R.id.lcer_login_mobile_ler, "A0002");
        type(login, R.id.lcer_login_pw_ler, "coach456");
        click(login, R.id.btn_login_submit);
        waitFor(login::isFinishing);
        main = openNext();
        ((ViewPager) main.findViewById(R.id.vp_progress_pager)).setCurrentItem(2, false);
        waitFor(() -> "300.00".equals(text(R.id.tv_availBalance)));
        assertEquals("李教练", text(R.id.tv_home_name));
    }

    /**
     * Replaces the whole text of the row's inner EditText, which lets the confirmation field be
     * re-entered after the mismatch.
     */
    private static void enter(CommonActivity screen, int rowId, String text) {
        ((LabelEditRowLoan) screen.findViewById(rowId)).getEditText().setText(text);
    }
}
