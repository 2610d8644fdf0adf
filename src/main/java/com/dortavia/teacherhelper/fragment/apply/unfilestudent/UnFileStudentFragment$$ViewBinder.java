/*
 * Copies the pager and tab strip of a fragment's layout into its fields, and clears them again
 * later. bind must run once the view exists and before either field is used. unbind sets both
 * fields back to null.
 */
package com.dortavia.teacherhelper.fragment.apply.unfilestudent;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;
import com.gxz.PagerSlidingTabStrip;

public class UnFileStudentFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.apply.unfilestudent.UnFileStudentFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Both lookups are required, so if the layout lacks either id the binding fails here, and the
   * quoted field name appears in the error.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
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
