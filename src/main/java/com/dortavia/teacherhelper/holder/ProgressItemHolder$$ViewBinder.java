/*
 * Connects the nine fields of ProgressItemHolder, eight TextViews and one LinearLayout, to views
 * found by id under a source, and clears them again. bind finds and casts each view in turn and
 * stores it on the target. unbind nulls the same nine fields. A field added to or removed from the
 * holder needs a matching change in both methods.
 */
package com.dortavia.teacherhelper.holder;

import android.view.View;

import com.dortavia.teacherhelper.R;

public class ProgressItemHolder$$ViewBinder<T extends com.dortavia.teacherhelper.holder.ProgressItemHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field text if the id is missing, so the
   * progress row layout must provide all nine ids.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_loan_list_item_type, "field 'tvLoanListItemType'");
    target.tvLoanListItemType = finder.castView(view, R.id.tv_loan_list_item_type, "field 'tvLoanListItemType'");
    view = finder.findRequiredView(source, R.id.tv_item_my_progress_note, "field 'tvItemMyProgressNote'");
    target.tvItemMyProgressNote = finder.castView(view, R.id.tv_item_my_progress_note, "field 'tvItemMyProgressNote'");
    view = finder.findRequiredView(source, R.id.rly_item_my_progress, "field 'rlyItemMyProgress'");
    // The cast target follows the field's declared type, LinearLayout, so the view with this id
    // must be a LinearLayout or a subclass of it.
    target.rlyItemMyProgress = finder.castView(view, R.id.rly_item_my_progress, "field 'rlyItemMyProgress'");
    view = finder.findRequiredView(source, R.id.tv_item_my_progress, "field 'tvItemMyProgress'");
    target.tvItemMyProgress = finder.castView(view, R.id.tv_item_my_progress, "field 'tvItemMyProgress'");
    view = finder.findRequiredView(source, R.id.tv_item_my_progress_name, "field 'tvItemMyProgressName'");
    target.tvItemMyProgressName = finder.castView(view, R.id.tv_item_my_progress_name, "field 'tvItemMyProgressName'");
    view = finder.findRequiredView(source, R.id.tv_item_my_progress_status, "field 'tvItemMyProgressStatus'");
    target.tvItemMyProgressStatus = finder.castView(view, R.id.tv_item_my_progress_status, "field 'tvItemMyProgressStatus'");
    view = finder.findRequiredView(source, R.id.tv_item_my_term_money, "field 'tvItemMyTermMoney'");
    // Field and id names are used as they stand. The texts these views show are decided only by
    // ProgressItemHolder.fillProgress.
    target.tvItemMyTermMoney = finder.castView(view, R.id.tv_item_my_term_money, "field 'tvItemMyTermMoney'");
    view = finder.findRequiredView(source, R.id.tv_item_my_term_time, "field 'tvItemMyTermTime'");
    target.tvItemMyTermTime = finder.castView(view, R.id.tv_item_my_term_time, "field 'tvItemMyTermTime'");
    view = finder.findRequiredView(source, R.id.tv_item_my_progress_apply_time, "field 'tvItemMyProgressApplyTime'");
    target.tvItemMyProgressApplyTime = finder.castView(view, R.id.tv_item_my_progress_apply_time, "field 'tvItemMyProgressApplyTime'");
  }

  /**
   * After unbind, the constructor's note listener is still attached, but fillProgress would fail
   * on the null fields.
   */
  @Override public void unbind(T target) {
    target.tvLoanListItemType = null;
    target.tvItemMyProgressNote = null;
    target.rlyItemMyProgress = null;
    target.tvItemMyProgress = null;
    target.tvItemMyProgressName = null;
    target.tvItemMyProgressStatus = null;
    target.tvItemMyTermMoney = null;
    target.tvItemMyTermTime = null;
    target.tvItemMyProgressApplyTime = null;
  }
}
