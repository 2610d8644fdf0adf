/*
 * Shows messages in a two-page pager. initViewOrData reads an optional SourceSearchInfo from the
 * arguments, sets the title and builds the pager, whose pages are MsgDetailListFragment instances
 * created by position. Two title TextViews act as tabs: tapping one moves the pager, and the
 * pager's scroll callback restyles both so the highlighted tab follows the page on screen.
 * ButterKnife binds the view fields in onCreateView and nulls them in onDestroyView, so those
 * fields are only usable between the two calls.
 */
package com.dortavia.teacherhelper.fragment.msgdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.adapter.BasePagerAdapter;
import com.dortavia.teacherhelper.bean.SourceSearchInfo;
import com.dortavia.teacherhelper.helper.PagerTitleHelper;

public class MsgDetailFragment  extends BaseFragment {

    @Bind(R.id.vp_progress_pager)
    ViewPager vpProgressPager;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Static, so every instance shares one helper, and initPager overwrites its titles each time
     * it runs.
     */
    private static PagerTitleHelper titleHelper = new PagerTitleHelper();
    @Bind(R.id.tv_source_detail_title_msg)
    TextView tvSourceDetailTitleMsg;
    @Bind(R.id.tv_source_detail_title_history)
    TextView tvSourceDetailTitleHistory;

    /**
     * Read from the arguments under "SourceSearchInfo"; stays null when no arguments were given.
     */
    SourceSearchInfo sourceSearchInfo;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_msg_detail;
    }

    @Override
    protected void initViewOrData() {
        if (getArguments() != null) {
             sourceSearchInfo = (SourceSearchInfo) getArguments().getSerializable("SourceSearchInfo");
        }
        setTitle(true,"我的消息");
        initPager();
    }

    /**
     * Tab order matches pager order: the message tab is page 0 and the history tab is page 1. Any
     * other id is ignored.
     */
    @OnClick({R.id.tv_source_detail_title_msg, R.id.tv_source_detail_title_history})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_source_detail_title_msg:
                vpProgressPager.setCurrentItem(0);
                break;
            case R.id.tv_source_detail_title_history:
                vpProgressPager.setCurrentItem(1);
                break;
        }
    }


    private void initPager() {
        titleHelper.setTitles(getResources().getStringArray(R.array.my_source_detail_title_type));//传入类型数组
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), titleHelper.getTitles(), getActivity(),
                new BasePagerAdapter.FragmentFactory() {
                    @Override
                    public Fragment createFragment(int position) {
                        // The position becomes the list's read status, so page 0 asks for isRead
                        // "0" and page 1 asks for isRead "1".
                        return MsgDetailListFragment.newInstance(position);
                    }
                });

        vpProgressPager.setAdapter(pagerAdapter);
        // Keeps up to 8 pages alive on each side of the current one, so both pages stay built and
        // a tab switch does not reload a list.
        vpProgressPager.setOffscreenPageLimit(8);
        vpProgressPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page on screen. Going from 0 to 1, it stays 0 until
                // page 1 fully settles. Going back, it becomes 0 as soon as any part of page 0
                // shows.
                if (position == 0) {
                    // Page 0 is leftmost: the message tab gets the rounded background and white
                    // text, and the history tab loses its background.
                    tvSourceDetailTitleMsg.setBackground(getResources().getDrawable(R.drawable.bg_source_detail_title_corner));
                    tvSourceDetailTitleMsg.setTextColor(getResources().getColor(R.color.white));
                    tvSourceDetailTitleHistory.setBackground(null);
                    tvSourceDetailTitleHistory.setTextColor(getResources().getColor(R.color.color_fff08300));
                }
                else {
                    // Any position other than 0 highlights the history tab, so a third page would
                    // also light it.
                    tvSourceDetailTitleHistory.setBackground(getResources().getDrawable(R.drawable.bg_source_detail_title_corner));
                    tvSourceDetailTitleHistory.setTextColor(getResources().getColor(R.color.white));
                    tvSourceDetailTitleMsg.setBackground(null);
                    tvSourceDetailTitleMsg.setTextColor(getResources().getColor(R.color.color_fff08300));
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds against the view that super built from getContentRes.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after super so the three view fields are nulled once the view is torn down.
        ButterKnife.unbind(this);
    }

}
