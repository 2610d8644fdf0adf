/*
 * Connects InviteHistoryFragment to its layout by storing the pager and the tab strip in their
 * fields; a missing id makes bind throw. unbind sets both fields back to null.
 */
package com.dortavia.teacherhelper.fragment.invitehistory;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;
import com.gxz.PagerSlidingTabStrip;

public class InviteHistoryFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.invitehistory.InviteHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_progress_pager, "field 'vpProgressPager'");
    target.vpProgressPager = finder.castView(view, R.id.vp_progress_pager, "field 'vpProgressPager'");
    view = finder.findRequiredView(source, R.id.pst_progress_tabs, "field 'pstProgressTabs'");
    target.pstProgressTabs = finder.castView(view, R.id.pst_progress_tabs, "field 'pstProgressTabs'");
  }

  @Override public void unbind(T target) {
    target.vpProgressPager = null;
    target.pstProgressTabs = null;
  }
}
