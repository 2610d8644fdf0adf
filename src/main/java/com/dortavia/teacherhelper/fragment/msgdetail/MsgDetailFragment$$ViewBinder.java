/*
 * Binds the message detail fragment's views. bind looks up the pager and the two title tabs in
 * source, stores them in the target's fields, and sends clicks on both tabs to the target's
 * OnClick. unbind nulls the same three fields, so the fragment keeps no view references after its
 * view goes away.
 */
package com.dortavia.teacherhelper.fragment.msgdetail;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class MsgDetailFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.msgdetail.MsgDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_progress_pager, "field 'vpProgressPager'");
    target.vpProgressPager = finder.castView(view, R.id.vp_progress_pager, "field 'vpProgressPager'");
    // The description names both the field and the method, so an error for a missing view points
    // at both uses.
    view = finder.findRequiredView(source, R.id.tv_source_detail_title_msg, "field 'tvSourceDetailTitleMsg' and method 'OnClick'");
    target.tvSourceDetailTitleMsg = finder.castView(view, R.id.tv_source_detail_title_msg, "field 'tvSourceDetailTitleMsg'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap switches the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_source_detail_title_history, "field 'tvSourceDetailTitleHistory' and method 'OnClick'");
    target.tvSourceDetailTitleHistory = finder.castView(view, R.id.tv_source_detail_title_history, "field 'tvSourceDetailTitleHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.vpProgressPager = null;
    target.tvSourceDetailTitleMsg = null;
    // Only the fields are cleared; the listeners stay on views that are no longer referenced.
    target.tvSourceDetailTitleHistory = null;
  }
}
