/*
 * Top-level invite history screen: a tab strip over a pager whose pages are
 * InviteHistoryDetailFragment instances, one for each month range. The pager and the tabs are
 * built in a runnable posted to the tab strip, so setup runs after initViewOrData returns. A
 * sticky ProgressPageEvent picks the page to show. If the pager already has its adapter, the page
 * changes at once; otherwise it is kept in pendingPage and applied once setup finishes.
 */
package com.dortavia.teacherhelper.fragment.invitehistory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.adapter.BasePagerAdapter;
import com.dortavia.teacherhelper.event.ProgressPageEvent;
import com.dortavia.teacherhelper.helper.PagerTitleHelper;
import com.gxz.PagerSlidingTabStrip;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteHistoryFragment extends BaseFragment {
    @Bind(R.id.vp_progress_pager)
    ViewPager vpProgressPager;
    @Bind(R.id.pst_progress_tabs)
    PagerSlidingTabStrip pstProgressTabs;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Static, so all instances share one title helper; setupPager reloads it from the same array
     * each time.
     */
    private static PagerTitleHelper tabTitles = new PagerTitleHelper();
    // 页面未建好前收到的跳转页码
    private int pendingPage = -1;



    @Override
    protected void initViewOrData() {
        mTitleBar.setTitle(true, "我的邀请");
        // Until this posted runnable runs, the pager has no adapter, so events that arrive in that
        // gap go to pendingPage instead.
        pstProgressTabs.post(new Runnable() {
            @Override
            public void run() {
                setupPager();
                setupTabs();
                // Values of 0 and -1 are skipped, since a new pager already starts on page 0.
                if (pendingPage > 0) {
                    vpProgressPager.setCurrentItem(pendingPage, false);
                }
            }
        });

    }

    private void setupPager() {
        tabTitles.setTitles(getResources().getStringArray(R.array.my_invite_history_type));
        pagerAdapter = new BasePagerAdapter(this.getChildFragmentManager(), tabTitles.getTitles(), getActivity(), new BasePagerAdapter.FragmentFactory() {
            @Override
            public Fragment createFragment(int position) {

                if (position == 0) {
                    // An empty month makes the child lists send no month filter, so this page
                    // covers every record.
                    return InviteHistoryDetailFragment.newInstance("");
                } else {
                    // Positions 1 to 5 map to "1", "2", "3", "6" and "12"; any position beyond 5
                    // keeps null, which the lists also treat as no filter.
                    String month = null;
                    switch (position) {
                        case 1:
                            month = "1";
                            break;
                        case 2:
                            month = "2";
                            break;
                        case 3:
                            month = "3";
                            break;
                        case 4:
                            month = "6";
                            break;
                        case 5:
                            month = "12";
                            break;
                    }
                        return InviteHistoryDetailFragment.newInstance(month);
                }
            }
        });
        vpProgressPager.setAdapter(pagerAdapter);
        // A limit of 8 keeps every month page and its children alive, so switching tabs causes no
        // reload.
        vpProgressPager.setOffscreenPageLimit(8);
    }

    private void setupTabs() {
        // setupPager runs first, so the strip attaches to a pager that already has its adapter and
        // titles.
        pstProgressTabs.setViewPager(vpProgressPager);
        pstProgressTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Sticky delivery passes on an event posted before registration. Until the pager has its
     * adapter, the page is kept in pendingPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventThread(ProgressPageEvent event) {
        if (vpProgressPager != null && vpProgressPager.getAdapter() != null) {
            // Passing false jumps straight to the page with no scroll animation.
            vpProgressPager.setCurrentItem(event.getPosition(), false);
        } else {
            // The event is not removed here, so it stays sticky and is delivered again to any
            // later registration.
            this.pendingPage = event.getPosition();
        }

    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_progress;
    }
}
