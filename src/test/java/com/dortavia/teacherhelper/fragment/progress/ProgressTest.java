/*
 * Exercises the progress pages that MainFragment hosts as ProgressAllListFragment children, at
 * pager positions 0 and 1. Before each test a login opens the main screen and waits for the first
 * page's five rows. Tests then read the list rows, the total header text and the fragment's
 * request parameters. These cover paging, search, the date range, the paid-out page after a
 * rotation, and the note link of a row.
 */
package com.dortavia.teacherhelper.fragment.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.fragment.main.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The student progress pages of the main screen: rows, total, paging, search and date range; the
 * status page; the note page a row opens.
 */
public class ProgressTest extends AppTestBase {
    private CommonActivity main;
    private ProgressAllListFragment all;

    @Before
    public void openMain() {
        main = loginToMain();
        all = page(0);
        // Five of the six records load first; listShowsTheTotalAndLoadsTheNextPage pulls up for
        // the sixth.
        waitFor(() -> rows(all) == 5);
    }

    /**
     * The child fragment manager is read on every call, so after recreate this returns the
     * restored fragment rather than a stale reference.
     */
    private ProgressAllListFragment page(int position) {
        MainFragment page = fragment(main);
        return (ProgressAllListFragment) page.getChildFragmentManager().getFragments().get(position);
    }

    private static int rows(ProgressAllListFragment page) {
        ListView list = find(page.getView(), ListView.class);
        // Header views count as list items, so they are subtracted: with one header and five rows,
        // getCount() is 6 and this returns 5.
        return list.getCount() - list.getHeaderViewsCount();
    }

    private String total() {
        return ((TextView) all.getView().findViewById(R.id.tv_head_achieve_number)).getText().toString();
    }

    @Test
    public void listShowsTheTotalAndLoadsTheNextPage() {
        // The header shows the server's total of 6, not the five rows loaded so far.
        assertEquals("当前统计：6", total());
        assertTrue(texts(all.getView()).contains("学员姓名 ：周八"));

        all.onPullUpToRefresh(null);
        waitFor(() -> rows(all) == 6);
    }

    @Test
    public void searchSendsNamesAsNameAndDigitsAsPhone() {
        LabelClearEditRow search = (LabelClearEditRow) all.getView().findViewById(R.id.lcer_common_search);
        // A name search narrows both the rows and the total to one; the digit string below matches
        // three rows.
        search.setText("张三");
        all.getView().findViewById(R.id.btn_common_search).performClick();
        waitFor(() -> rows(all) == 1 && "当前统计：1".equals(total()));

        search.setText("1390");
        all.getView().findViewById(R.id.btn_common_search).performClick();
        waitFor(() -> rows(all) == 3);
    }

    @Test
    public void dateRangeFiltersAndResetClearsIt() {
        all.getView().findViewById(R.id.tv_head_achieve_start_time).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker start = find(picker.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months are zero-based, so month 4 is May, shown as 2024-05-01.
        start.updateDate(2024, 4, 1);
        // The end picker is taken as the fourth child of the start picker's parent, so this
        // depends on the dialog's layout order.
        DatePicker end = (DatePicker) ((android.view.ViewGroup) start.getParent()).getChildAt(3);
        end.updateDate(2024, 4, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("2024-05-01", ((TextView) all.getView().findViewById(R.id.tv_head_achieve_start_time)).getText().toString());
        // Four of the six records fall inside the chosen range.
        waitFor(() -> "当前统计：4".equals(total()));

        all.getView().findViewById(R.id.tv_head_achieve_end_time).performClick();
        // The neutral button resets the range. The start label returns to its placeholder, the
        // total returns to 6, and beginDate is dropped from the request parameters instead of
        // being sent empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("开始时间", ((TextView) all.getView().findViewById(R.id.tv_head_achieve_start_time)).getText().toString());
        waitFor(() -> "当前统计：6".equals(total()));
        assertFalse(all.getRequestParams().containsKey("beginDate"));
    }

    @Test
    public void paidOutPageShowsTheLoanTime() {
        ((ViewPager) main.findViewById(R.id.vp_progress_pager)).setCurrentItem(1, false);
        ProgressAllListFragment paid = page(1);
        waitFor(() -> rows(paid) == 2);
        assertTrue(texts(paid.getView()).contains("放款时间 ：2024-05-23 13:00:00"));

        // After a rotation the page still lists the paid-out ones.
        main = recreate(main);
        // main now points at the new activity, so page(1) finds the restored fragment; its status
        // parameter "040" shows the filter survived.
        waitFor(() -> page(1).getView() != null);
        assertEquals("040", page(1).getRequestParams().get("status"));
    }

    @Test
    public void noteOfARowOpensTheNotePage() {
        ListView list = find(all.getView(), ListView.class);
        // Skips the header views to reach the first data row.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_item_my_progress_note).performClick();
        CommonActivity note = openNext();
        assertTrue(fragment(note) instanceof ProgressNoteFragment);
        assertTrue(texts(note.getWindow().getDecorView()).contains("备注"));
    }
}
