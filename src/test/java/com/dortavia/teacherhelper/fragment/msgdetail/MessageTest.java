/*
 * Drives the message screen reached from the account tab of the main screen after login. It takes
 * child fragment 0 of MsgDetailFragment as the unread list and child fragment 1 as the read list,
 * both MsgDetailListFragment instances. It taps an unread message and checks the server-side
 * unread count drops and the read list fills. After the screen is recreated, it checks that the
 * restored read fragment still queries with its isRead parameter.
 */
package com.dortavia.teacherhelper.fragment.msgdetail;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * My messages from the account page: the unread and read tabs, and marking a message read.
 */
public class MessageTest extends AppTestBase {

    @Test
    public void tappingAnUnreadMessageMarksItRead() {
        CommonActivity main = loginToMain();
        ((ViewPager) main.findViewById(R.id.vp_progress_pager)).setCurrentItem(2, false);
        idle();
        click(main, R.id.lly_account_my_msg);
        CommonActivity screen = openNext();
        MsgDetailFragment messages = fragment(screen);
        MsgDetailListFragment unread = (MsgDetailListFragment) messages.getChildFragmentManager().getFragments().get(0);
        // Waiting on the count of two lets the server reply land before any row is touched.
        waitFor(() -> list(unread).getCount() == 2);

        // Tapping a row's content text is what marks it read, so the check goes to the server
        // state; the unread list itself only shrinks after refresh(null) below.
        list(unread).getChildAt(0).findViewById(R.id.tv_item_msg_content).performClick();
        waitFor(() -> unreadOnServer() == 1);

        click(screen, R.id.tv_source_detail_title_history);
        // Index 1 is only looked up after the history title has been clicked.
        MsgDetailListFragment read = (MsgDetailListFragment) messages.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> list(read).getCount() == 2);
        unread.refresh(null);
        waitFor(() -> list(unread).getCount() == 1);

        // After a rotation the read tab still lists read messages.
        MsgDetailFragment again = fragment(recreate(screen));
        // The child fragments come back after recreation, so index 1 must exist before the cast.
        waitFor(() -> again.getChildFragmentManager().getFragments().size() > 1);
        MsgDetailListFragment readAgain = (MsgDetailListFragment) again.getChildFragmentManager().getFragments().get(1);
        // The read tab asks for isRead "1", where unreadOnServer counts "0" as unread.
        assertEquals("1", readAgain.getRequestParams().get("isRead"));
    }

    /**
     * Counts server messages belonging to user 10086, the id stored at login, whose isRead is "0".
     * A message lacking either field makes m.get return null, and the call on it throws.
     */
    private int unreadOnServer() {
        int unread = 0;
        for (JsonElement message : server.state().getAsJsonArray("messages")) {
            JsonObject m = message.getAsJsonObject();
            if ("10086".equals(m.get("coachUserId").getAsString()) && "0".equals(m.get("isRead").getAsString())) {
                unread++;
            }
        }
        return unread;
    }

    private static ListView list(MsgDetailListFragment fragment) {
        return find(fragment.getView(), ListView.class);
    }
}
