/*
 * Drives one withdrawal end to end through the UI against the test server. It logs in, opens the
 * account page, opens the withdraw form and hits its validation toasts, then picks a branch
 * through the searchable picker and confirms. It follows the web page's link and lands on the
 * success screen. Each step waits on the UI or on a queued activity before going on, since replies
 * come back later. The final checks read the balance both from the server's stored state and from
 * the main screen, which is still open.
 */
package com.dortavia.teacherhelper.fragment.apply.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.view.BankSelectItemLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Withdrawal from the account page: the form and its checks, the branch picker with search, the
 * web page and the success screen.
 */
public class WithdrawTest extends AppTestBase {

    @Test
    public void withdrawalLowersTheBalanceAndShowsSuccess() throws Exception {
        CommonActivity main = loginToMain();
        ((ViewPager) main.findViewById(R.id.vp_progress_pager)).setCurrentItem(2, false);
        // Page 2 of the pager is the account page; switching without animation makes the balance
        // view current at once. 1280.50 is the starting balance, which the 100 withdrawn later
        // lowers to 1180.50.
        waitFor(() -> "1280.50".equals(((TextView) main.findViewById(R.id.tv_availBalance)).getText().toString()));
        click(main, R.id.tv_getmoney);
        // The click starts a separate activity, and openNext brings it up so the form can be read.
        CommonActivity form = openNext();
        assertEquals("可提现金额1280.50元", ((TextView) form.findViewById(R.id.tv_have_money)).getText().toString());

        // Validation runs field by field: an empty amount is refused first, and only once an
        // amount is set does the missing branch produce its toast.
        click(form, R.id.btn_dialog_sub);
        assertEquals("请输入可提现金额", lastToast());
        ((EditText) form.findViewById(R.id.tv_money)).setText("100");
        click(form, R.id.radio_button2);
        click(form, R.id.btn_dialog_sub);
        assertEquals("请选择开户行", lastToast());

        // The branch picker lists the branches; a search narrows them; a tap picks one.
        click(form, R.id.tv_select_bank);
        // The picker shows only after its branches load, so the test waits for a showing dialog
        // instead of reading it straight after the click.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) picker.findViewById(R.id.lly_dialog_select_open_content);
        // Four branches before searching; the search must cut them to exactly one row.
        assertEquals(4, rows.getChildCount());
        ((LabelClearEditRow) picker.findViewById(R.id.lcer_common_search)).setText("望京");
        picker.findViewById(R.id.btn_common_search).performClick();
        // The search answers later, so the row count is polled until it drops to one.
        waitFor(() -> rows.getChildCount() == 1);
        ((BankSelectItemLayout) rows.getChildAt(0)).performClick();
        assertEquals("招商银行北京望京支行", ((TextView) form.findViewById(R.id.tv_select_bank)).getText().toString());

        click(form, R.id.btn_dialog_sub);
        // With every field set, submit opens a confirm dialog instead of a toast, and that dialog
        // shows the bank with a bracketed suffix rather than the full branch name.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("招商银行(5678)", ((TextView) confirm.findViewById(R.id.tv_bank_name)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_sub).performClick();
        // Confirming dismisses the dialog before the web screen is started.
        assertFalse(confirm.isShowing());

        waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CommonActivity web = openNext();
        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        // The web screen loads HTML as data rather than from a URL, so the test reads that HTML
        // back from the WebView's shadow.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;

        // The browser follows the page's link; the server answers with the success address.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        HttpURLConnection connection = (HttpURLConnection) new URL(link.group(1)).openConnection();
        // Redirects are switched off so the Location header can be read from the first answer
        // instead of being followed.
        connection.setInstanceFollowRedirects(false);
        String success = connection.getHeaderField("Location");
        // Handing that address to the page's WebViewClient is what finishes the web screen and
        // starts the success screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, success);

        assertTrue(web.isFinishing());
        CommonActivity done = openNext();
        assertEquals("成功提现 ￥100元", ((TextView) done.findViewById(R.id.tv_tip_success)).getText().toString());
        // 1280.50 minus 100 gives 1180.50 in the first stored coach record.
        assertEquals("1180.50", server.state().getAsJsonArray("coaches").get(0).getAsJsonObject()
                .get("availBalance").getAsString());
        // The main screen refreshes on its own to the same new balance.
        waitFor(() -> "1180.50".equals(((TextView) main.findViewById(R.id.tv_availBalance)).getText().toString()));
    }
}
