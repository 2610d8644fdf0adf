package com.dortavia.teacherhelper.fragment.apply.unfilestudent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.ProgressPageEvent;
import com.dortavia.teacherhelper.adapter.BasePagerAdapter;
import com.dortavia.teacherhelper.helper.PagerTitleHelper;
import com.gxz.PagerSlidingTabStrip;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnFileStudentFragment extends BaseFragment {
    public static String KEY_FIRST_PAGE = "firstPage";
    @Bind(R.id.vp_progress_pager)
    ViewPager vpProgressPager;
    @Bind(R.id.pst_progress_tabs)
    PagerSlidingTabStrip pstProgressTabs;
    private FragmentPagerAdapter pagerAdapter;
    private static PagerTitleHelper typeHelper = new PagerTitleHelper();
    private int selectedIndex = -1;

    @Override
    protected void initViewOrData() {

        setTitle(true, "未归档学员");

        // Posting defers pager and tab setup until the tab strip is attached, so the view pager
        // and tab strip are ready when setupPager uses them.
        pstProgressTabs.post(new Runnable() {
            @Override
            public void run() {
                setupPager();
                setupTabListener();
                // Only the presence of KEY_FIRST_PAGE matters, not its value. With the key present
                // the pager opens on page 0; otherwise it opens on page 1. A position that
                // onEventThread stored before the post ran wins.
                if (selectedIndex < 0 && getArguments() != null && getArguments().containsKey(KEY_FIRST_PAGE)) {
                    selectedIndex = 0;
                } else if (selectedIndex < 0) {
                    selectedIndex = 1;
                }
                // Page 0 is the pager's starting page, so the jump is needed only for a higher
                // index.
                if (selectedIndex > 0) {
                    vpProgressPager.setCurrentItem(selectedIndex, false);
                }
            }
        });
    }

    private void setupPager() {
        String[] titles = getResources().getStringArray(R.array.my_un_file_student_type);
        typeHelper.setTitles(titles);

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), typeHelper.getTitles(), getActivity(), new BasePagerAdapter.FragmentFactory() {
            @Override
            public Fragment createFragment(int position) {
                // Position 0 lists school contracts. Every other position lists other info.
                if (position == 0) {
                    return unFileListFragment.newInstance(unFileListFragment.SCHOOL_CONTRACT);
                } else {
                    return unFileListFragment.newInstance(unFileListFragment.OTHER_INFO);
                }
            }
        });

        vpProgressPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on swipe.
        vpProgressPager.setOffscreenPageLimit(2); // 分页缓加载数量

    }

    private void setupTabListener() {
        pstProgressTabs.setViewPager(vpProgressPager);
        pstProgressTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Because the subscription is sticky, an event posted before this fragment registered is still
     * delivered. Until the pager has its adapter, the position is only kept in selectedIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventThread(ProgressPageEvent event) {
        if (vpProgressPager != null && vpProgressPager.getAdapter() != null) {
            vpProgressPager.setCurrentItem(event.getPosition(), false);
        } else {
            selectedIndex = event.getPosition();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_progress;
    }
}
