/*
 * Connects each of the five TextView fields of InviteCoachHistoryItemHolder to a view in a row
 * layout, and later detaches them. bind looks up each id under source, casts the view to the
 * field's type and assigns it. unbind clears exactly the same fields, so the two lists must change
 * together whenever a field is added or removed.
 */
package com.dortavia.teacherhelper.holder;

import android.view.View;

import com.dortavia.teacherhelper.R;

public class InviteCoachHistoryItemHolder$$ViewBinder<T extends com.dortavia.teacherhelper.holder.InviteCoachHistoryItemHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when its id is absent under
   * source, so a layout missing any of these five ids cannot be bound.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_my_invite_history_line1, "field 'tvItemMyInviteHistoryLine1'");
    // castView converts the found view to the field's declared type, TextView here, and fails with
    // the same field text if the view is of another kind.
    target.tvItemMyInviteHistoryLine1 = finder.castView(view, R.id.tv_item_my_invite_history_line1, "field 'tvItemMyInviteHistoryLine1'");
    view = finder.findRequiredView(source, R.id.tv_item_my_invite_history_line2, "field 'tvItemMyInviteHistoryLine2'");
    target.tvItemMyInviteHistoryLine2 = finder.castView(view, R.id.tv_item_my_invite_history_line2, "field 'tvItemMyInviteHistoryLine2'");
    view = finder.findRequiredView(source, R.id.tv_item_my_invite_history_student, "field 'tvItemMyInviteHistoryStudent'");
    target.tvItemMyInviteHistoryStudent = finder.castView(view, R.id.tv_item_my_invite_history_student, "field 'tvItemMyInviteHistoryStudent'");
    view = finder.findRequiredView(source, R.id.tv_item_my_invite_history_time, "field 'tvItemMyInviteHistoryTime'");
    target.tvItemMyInviteHistoryTime = finder.castView(view, R.id.tv_item_my_invite_history_time, "field 'tvItemMyInviteHistoryTime'");
    view = finder.findRequiredView(source, R.id.tv_item_my_invite_history_line, "field 'tv_item_my_invite_history_line'");
    target.tv_item_my_invite_history_line = finder.castView(view, R.id.tv_item_my_invite_history_line, "field 'tv_item_my_invite_history_line'");
  }

  /**
   * After this the holder's view fields are null, so any fill method called later would fail on
   * the first field it touches.
   */
  @Override public void unbind(T target) {
    target.tvItemMyInviteHistoryLine1 = null;
    target.tvItemMyInviteHistoryLine2 = null;
    target.tvItemMyInviteHistoryStudent = null;
    target.tvItemMyInviteHistoryTime = null;
    target.tv_item_my_invite_history_line = null;
  }
}
