/*
 * Tests the invitation screens. These are my invitations, reached from the account page with
 * student and coach totals, two list tabs, add dialogs and the limit tip, and the by-period
 * history reached from the main screen. openMyInvitations waits until the student total reads 2,
 * so each test that starts there begins with loaded data. rows reads the ListView count of a
 * detail page's child list, tab 0 for students and tab 1 for coaches. The recreate test checks
 * that each period keeps its month filter.
 */
package com.dortavia.teacherhelper.fragment.invitehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.base.HP_ListFragment;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Invitations: by period from the main screen, my invitations from the account page with totals
 * and tabs, inviting a student or a coach and the limit on in-transit students.
 */
public class InviteTest extends AppTestBase {

    private CommonActivity openMyInvitations() {
        CommonActivity main = loginToMain();
        ((ViewPager) main.findViewById(R.id.vp_progress_pager)).setCurrentItem(2, false);
        idle();
        click(main, R.id.lly_account_my_invite);
        CommonActivity screen = openNext();
        waitFor(() -> "2".equals(text(screen, R.id.tv_head_my_invite_student_num)));
        return screen;
    }

    private static String text(CommonActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int rows(InviteHistoryDetailFragment page, int tab) {
        // get(tab) throws when that tab's fragment has not been added yet, so callers wait on
        // fragment counts before calling this.
        return find(page.getChildFragmentManager().getFragments().get(tab).getView(), ListView.class).getCount();
    }

    @Test
    public void myInvitationsShowTotalsAndBothLists() {
        CommonActivity screen = openMyInvitations();
        InviteHistoryDetailFragment page = fragment(screen);
        // The starting totals are one coach and two students; the count line repeats the student
        // total.
        assertEquals("1", text(screen, R.id.tv_head_my_invite_coach_num));
        assertEquals("当前统计：2", text(screen, R.id.tv_invite_num));
        waitFor(() -> rows(page, 0) == 2);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("13700000002"));

        // Tapping the second title switches to the coach tab, and its single row loads after the
        // click.
        click(screen, R.id.tv_source_detail_title_history);
        waitFor(() -> rows(page, 1) == 1);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("13600000002"));
    }

    @Test
    public void invitingAStudentAddsItToTheTotalAndTheList() {
        CommonActivity screen = openMyInvitations();
        InviteHistoryDetailFragment page = fragment(screen);
        click(screen, R.id.tv_head_my_invite_student_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        // An empty phone is refused with a toast, and no request is sent.
        assertEquals("电话号码不能为空", lastToast());

        ((EditText) dialog.findViewById(R.id.et_dialog_add_student_phone)).setText("13700000009");
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        // The student total goes from 2 to 3, and the student list grows from 2 rows to 3.
        waitFor(() -> "3".equals(text(screen, R.id.tv_head_my_invite_student_num)));
        assertEquals("邀请成功", lastToast());
        waitFor(() -> rows(page, 0) == 3);

        // The same phone again is refused with the server's reason.
        click(screen, R.id.tv_head_my_invite_student_button);
        // The test reuses the earlier dialog reference with its phone still entered, so this
        // submits the same number again.
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        waitFor(() -> "该手机号已被邀请".equals(lastToast()));
    }

    @Test
    public void invitingACoachAddsItToTheCoachList() {
        CommonActivity screen = openMyInvitations();
        InviteHistoryDetailFragment page = fragment(screen);
        click(screen, R.id.tv_head_my_invite_coach_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_add_student_phone)).setText("13600000008");
        dialog.findViewById(R.id.btn_dialog_sub).performClick();
        // The coach total goes from 1 to 2, and the coach list from 1 row to 2.
        waitFor(() -> "2".equals(text(screen, R.id.tv_head_my_invite_coach_num)));
        waitFor(() -> rows(page, 1) == 2);
    }

    @Test
    public void limitDialogShowsTheLoginsMaxAndPhone() {
        CommonActivity screen = openMyInvitations();
        click(screen, R.id.tv_home_invite_tip);
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The whole sentence is matched, so both the maximum and the phone number must be filled
        // into the dialog text.
        assertTrue(shown.contains("您的最大在途学员数为20位，放款后及时联系客户经理4008001234归档资料可释放额度"));
    }

    @Test
    public void historyByPeriodFiltersByMonth() {
        CommonActivity main = loginToMain();
        clickText(main.getWindow().getDecorView(), "我的邀请");
        CommonActivity history = openNext();
        InviteHistoryFragment tabs = fragment(history);
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() > 0);
        InviteHistoryDetailFragment all = (InviteHistoryDetailFragment) tabs.getChildFragmentManager().getFragments().get(0);
        // The first period tab's first list holds the two students.
        waitFor(() -> all.getChildFragmentManager().getFragments().size() > 0 && rows(all, 0) == 2);

        clickText(history.getWindow().getDecorView(), "近1个月");
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() > 1);
        // The one-month tab exists only after the click. Its list view is waited for, then idle
        // lets its request finish before zero rows are expected.
        InviteHistoryDetailFragment lastMonth = (InviteHistoryDetailFragment) tabs.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> lastMonth.getChildFragmentManager().getFragments().size() > 0
                && find(lastMonth.getChildFragmentManager().getFragments().get(0).getView(), ListView.class) != null);
        idle();
        assertEquals(0, rows(lastMonth, 0));
    }

    @Test
    public void periodTabsKeepTheirMonthWhenRecreated() {
        CommonActivity main = loginToMain();
        clickText(main.getWindow().getDecorView(), "我的邀请");
        CommonActivity history = openNext();
        InviteHistoryFragment before = fragment(history);
        // Waits for at least two period tabs before recreating, so the one-month tab is among the
        // restored fragments.
        waitFor(() -> before.getChildFragmentManager().getFragments().size() > 1);

        InviteHistoryFragment tabs = fragment(recreate(history));
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() > 1);
        InviteHistoryDetailFragment lastMonth = (InviteHistoryDetailFragment) tabs.getChildFragmentManager().getFragments().get(1);
        List<Fragment> lists = lastMonth.getChildFragmentManager().getFragments();
        waitFor(() -> lists.size() > 1 && lists.get(0).getView() != null && lists.get(1).getView() != null);
        // Both lists in the restored one-month tab must still request month 1.
        assertEquals("1", ((HP_ListFragment) lists.get(0)).getRequestParams().get("month"));
        assertEquals("1", ((HP_ListFragment) lists.get(1)).getRequestParams().get("month"));
    }
}
