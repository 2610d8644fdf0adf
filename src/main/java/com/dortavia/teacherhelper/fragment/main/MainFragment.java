/*
 * Builds the main screen: a tab strip over a pager whose pages come from a factory, with progress
 * lists first and the account page after them, plus title-bar entries that open other screens. The
 * loan application entry loads or creates the shared draft in BaseApplication first, so the screen
 * it opens finds currentApplyInfo set. An automatic update check runs when the view is set up.
 */
package com.dortavia.teacherhelper.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.adapter.BasePagerAdapter;
import com.dortavia.teacherhelper.fragment.apply.ApplyInfoFragment;
import com.dortavia.teacherhelper.fragment.apply.unfilestudent.UnFileStudentFragment;
import com.dortavia.teacherhelper.fragment.invitehistory.InviteHistoryFragment;
import com.dortavia.teacherhelper.fragment.progress.ProgressAllListFragment;
import com.dortavia.teacherhelper.helper.PagerTitleHelper;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.update.UpdateMgr;
import com.gxz.PagerSlidingTabStrip;

/**
 * The main screen: the student progress pages (all, then paid out) and the account page, with
 * entries to the screens opened from here.
 */
public class MainFragment extends BaseFragment {
    /** The progress status of each progress page, in title order; "" lists every status. */
    private static final String[] PROGRESS_STATUS = {"", "040"};

    /**
     * Holds the titles the pager adapter is built with; they are set from the main_page_type array
     * before the adapter is created.
     */
    private final PagerTitleHelper titleHelper = new PagerTitleHelper();

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        ViewPager vpProgressPager = (ViewPager) mContentView.findViewById(R.id.vp_progress_pager);
        PagerSlidingTabStrip pstProgressTabs = (PagerSlidingTabStrip) mContentView.findViewById(R.id.pst_progress_tabs);
        setTitle(false, getString(R.string.app_name));
        titleHelper.setTitles(getResources().getStringArray(R.array.main_page_type));
        vpProgressPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), titleHelper.getTitles(), mActivity,
                new BasePagerAdapter.FragmentFactory() {
                    @Override
                    public Fragment createFragment(int position) {
                        // Positions below PROGRESS_STATUS.length map one to one to a status, e.g.
                        // position 1 lists status "040"; every higher position gets a new
                        // AccountFragment.
                        if (position < PROGRESS_STATUS.length) {
                            return ProgressAllListFragment.newInstance(PROGRESS_STATUS[position]);
                        }
                        AccountFragment account = new AccountFragment();
                        account.setArguments(enableEventBus());
                        return account;
                    }
                }));
        // Keeps up to two pages on each side of the current one alive, so switching among nearby
        // tabs does not recreate their fragments.
        vpProgressPager.setOffscreenPageLimit(2);
        pstProgressTabs.setViewPager(vpProgressPager);
        addEntry("进件", ApplyInfoFragment.class);
        addEntry("未归档学员", UnFileStudentFragment.class);
        addEntry("我的邀请", InviteHistoryFragment.class);
        UpdateMgr.checkUpdateAuto(mActivity);
    }

    /**
     * Adds a title-bar entry that opens a screen.
     */
    private void addEntry(String text, final Class screen) {
        mTitleBar.addAction(0, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft is chosen before the screen starts, so the opened screen reads the new
                // currentApplyInfo.
                if (screen == ApplyInfoFragment.class) {
                    openApplyDraft();
                }
                CommonActivity.startFragment(mActivity, screen);
            }
        });
    }

    /**
     * The loan application screen edits a saved draft (pref "loanApplyInfo") when there is one,
     * else a new application with a new appNo.
     */
    private void openApplyDraft() {
        // Reloads the saved drafts on each tap, replacing the shared applyInfoList; only the first
        // draft is edited, so with two saved drafts the second is left untouched.
        BaseApplication.applyInfoList = JsonUtil.parseList(PrefUtil.getString(mActivity, "loanApplyInfo"), ApplyInfo.class);
        if (BaseApplication.applyInfoList.isEmpty()) {
            BaseApplication.currentApplyInfo = new ApplyInfo();
            // A fresh draft gets an appNo of "AP" followed by the current millisecond clock, the
            // value drafts are told apart by.
            BaseApplication.currentApplyInfo.setAppNo("AP" + System.currentTimeMillis());
        } else {
            BaseApplication.currentApplyInfo = BaseApplication.applyInfoList.get(0);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_progress;
    }
}
