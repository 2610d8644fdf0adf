/*
 * Connects InviteHistoryDetailFragment to its layout: bind looks up each required view by id,
 * stores it in the matching field, and attaches click listeners. The two title tabs call the
 * fragment's OnClick, which switches pages; the two head buttons and the invite tip call onClick,
 * which opens dialogs. unbind clears every field again. Each lookup's description string names the
 * field, or the field and the method, that the view serves.
 */
package com.dortavia.teacherhelper.fragment.invitehistory;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class InviteHistoryDetailFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.invitehistory.InviteHistoryDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are looked up in field order. A view missing from the layout makes findRequiredView
   * throw, and the message carries the description string, so a layout change that drops an id
   * fails at bind time rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_progress_pager, "field 'vpProgressPager'");
    target.vpProgressPager = finder.castView(view, R.id.vp_progress_pager, "field 'vpProgressPager'");
    view = finder.findRequiredView(source, R.id.tv_source_detail_title_msg, "field 'tvSourceDetailTitleMsg' and method 'OnClick'");
    target.tvSourceDetailTitleMsg = finder.castView(view, R.id.tv_source_detail_title_msg, "field 'tvSourceDetailTitleMsg'");
    // A DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap switches the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The title tabs go to the capitalised OnClick, which is a different method from the
        // lower-case onClick that the buttons below call.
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
    view = finder.findRequiredView(source, R.id.tv_head_my_invite_student_num, "field 'tvHeadMyInviteStudentNum'");
    target.tvHeadMyInviteStudentNum = finder.castView(view, R.id.tv_head_my_invite_student_num, "field 'tvHeadMyInviteStudentNum'");
    view = finder.findRequiredView(source, R.id.tv_head_my_invite_student_button, "field 'tvHeadMyInviteStudentButton' and method 'onClick'");
    target.tvHeadMyInviteStudentButton = finder.castView(view, R.id.tv_head_my_invite_student_button, "field 'tvHeadMyInviteStudentButton'");
    // Both invite buttons and the tip reach the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_head_my_invite_coach_num, "field 'tvHeadMyInviteCoachNum'");
    target.tvHeadMyInviteCoachNum = finder.castView(view, R.id.tv_head_my_invite_coach_num, "field 'tvHeadMyInviteCoachNum'");
    view = finder.findRequiredView(source, R.id.tv_head_my_invite_coach_button, "field 'tvHeadMyInviteCoachButton' and method 'onClick'");
    target.tvHeadMyInviteCoachButton = finder.castView(view, R.id.tv_head_my_invite_coach_button, "field 'tvHeadMyInviteCoachButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tip text is clickable as well, and it opens the maximum in-transit student dialog.
    view = finder.findRequiredView(source, R.id.tv_home_invite_tip, "field 'tvHomeInviteTip' and method 'onClick'");
    target.tvHomeInviteTip = finder.castView(view, R.id.tv_home_invite_tip, "field 'tvHomeInviteTip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvInviteNum gets no listener; the fragment sets its text from the fetched totals.
    view = finder.findRequiredView(source, R.id.tv_invite_num, "field 'tvInviteNum'");
    target.tvInviteNum = finder.castView(view, R.id.tv_invite_num, "field 'tvInviteNum'");
  }

  /**
   * Every bound field is set back to null so that the fragment holds no views after its view is
   * destroyed. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.vpProgressPager = null;
    target.tvSourceDetailTitleMsg = null;
    target.tvSourceDetailTitleHistory = null;
    target.tvHeadMyInviteStudentNum = null;
    target.tvHeadMyInviteStudentButton = null;
    target.tvHeadMyInviteCoachNum = null;
    target.tvHeadMyInviteCoachButton = null;
    target.tvHomeInviteTip = null;
    target.tvInviteNum = null;
  }
}
