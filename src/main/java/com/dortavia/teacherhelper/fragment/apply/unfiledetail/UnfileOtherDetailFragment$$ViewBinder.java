/*
 * Connects the detail fragment's annotated fields to views in its inflated layout and sends taps
 * on the submit button to the fragment's OnClick handler. bind looks up each view by id through
 * the Finder, casts it to the field's declared type and assigns it to the target. unbind clears
 * the same sixteen fields. The fragment calls bind from onCreateView and unbind from
 * onDestroyView, so the fields hold views only between those two calls.
 */
package com.dortavia.teacherhelper.fragment.apply.unfiledetail;

import android.view.View;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

/**
 * T is bounded to the fragment type, so the binder can write the fragment's package-private fields
 * directly from the same package.
 */
public class UnfileOtherDetailFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.apply.unfiledetail.UnfileOtherDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids throws here, with the
   * description string naming the missing field. castView then checks the found view against the
   * field's type before the assignment.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup because each view is needed only until it is stored in
    // its field or given its listener.
    View view;
    view = finder.findRequiredView(source, R.id.tv_unfile_student_detail_time, "field 'tvUnfileStudentDetailTime'");
    target.tvUnfileStudentDetailTime = finder.castView(view, R.id.tv_unfile_student_detail_time, "field 'tvUnfileStudentDetailTime'");
    view = finder.findRequiredView(source, R.id.rly_item_my_unfile, "field 'rlyItemMyUnfile'");
    target.rlyItemMyUnfile = finder.castView(view, R.id.rly_item_my_unfile, "field 'rlyItemMyUnfile'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile, "field 'tvItemMyUnfile'");
    target.tvItemMyUnfile = finder.castView(view, R.id.tv_item_my_unfile, "field 'tvItemMyUnfile'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile_student_detail_name, "field 'tvItemMyUnfileStudentDetailName'");
    target.tvItemMyUnfileStudentDetailName = finder.castView(view, R.id.tv_item_my_unfile_student_detail_name, "field 'tvItemMyUnfileStudentDetailName'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile_student_detail_phone, "field 'tvItemMyUnfileStudentDetailPhone'");
    target.tvItemMyUnfileStudentDetailPhone = finder.castView(view, R.id.tv_item_my_unfile_student_detail_phone, "field 'tvItemMyUnfileStudentDetailPhone'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile_student_detail_money, "field 'tvItemMyUnfileStudentDetailMoney'");
    target.tvItemMyUnfileStudentDetailMoney = finder.castView(view, R.id.tv_item_my_unfile_student_detail_money, "field 'tvItemMyUnfileStudentDetailMoney'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile_student_detail_term, "field 'tvItemMyUnfileStudentDetailTerm'");
    target.tvItemMyUnfileStudentDetailTerm = finder.castView(view, R.id.tv_item_my_unfile_student_detail_term, "field 'tvItemMyUnfileStudentDetailTerm'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile_student_detail_term_money, "field 'tvItemMyUnfileStudentDetailTermMoney'");
    target.tvItemMyUnfileStudentDetailTermMoney = finder.castView(view, R.id.tv_item_my_unfile_student_detail_term_money, "field 'tvItemMyUnfileStudentDetailTermMoney'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile_student_detail_channel, "field 'tvItemMyUnfileStudentDetailChannel'");
    target.tvItemMyUnfileStudentDetailChannel = finder.castView(view, R.id.tv_item_my_unfile_student_detail_channel, "field 'tvItemMyUnfileStudentDetailChannel'");
    view = finder.findRequiredView(source, R.id.tv_item_my_unfile_student_detail_approval, "field 'tvItemMyUnfileStudentDetailApproval'");
    target.tvItemMyUnfileStudentDetailApproval = finder.castView(view, R.id.tv_item_my_unfile_student_detail_approval, "field 'tvItemMyUnfileStudentDetailApproval'");
    view = finder.findRequiredView(source, R.id.lly_apply_detail_content, "field 'llyApplyDetailContent'");
    target.llyApplyDetailContent = finder.castView(view, R.id.lly_apply_detail_content, "field 'llyApplyDetailContent'");
    view = finder.findRequiredView(source, R.id.img_lly_unfile_student_payment, "field 'imgLlyUnfileStudentPayment'");
    target.imgLlyUnfileStudentPayment = finder.castView(view, R.id.img_lly_unfile_student_payment, "field 'imgLlyUnfileStudentPayment'");
    view = finder.findRequiredView(source, R.id.img_lly_unfile_student_driving_test, "field 'imgLlyUnfileStudentDrivingTest'");
    target.imgLlyUnfileStudentDrivingTest = finder.castView(view, R.id.img_lly_unfile_student_driving_test, "field 'imgLlyUnfileStudentDrivingTest'");
    view = finder.findRequiredView(source, R.id.tv_unfile_detail_msg, "field 'tvUnfileDetailMsg'");
    target.tvUnfileDetailMsg = finder.castView(view, R.id.tv_unfile_detail_msg, "field 'tvUnfileDetailMsg'");
    view = finder.findRequiredView(source, R.id.lly_apply_detail_img_content, "field 'llyApplyDetailImgContent'");
    target.llyApplyDetailImgContent = finder.castView(view, R.id.lly_apply_detail_img_content, "field 'llyApplyDetailImgContent'");
    view = finder.findRequiredView(source, R.id.tv_unfile_detail_title_msg, "field 'tvUnfileDetailTitleMsg'");
    target.tvUnfileDetailTitleMsg = finder.castView(view, R.id.tv_unfile_detail_title_msg, "field 'tvUnfileDetailTitleMsg'");
    // The submit button has no field of its own and only receives a listener, which is why unbind
    // has no matching line for it.
    view = finder.findRequiredView(source, R.id.btn_login_submit, "method 'OnClick'");
    // DebouncingOnClickListener filters out rapid repeated clicks before it calls doClick, so one
    // quick double tap does not start two submissions.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        // The clicked view is passed through so that OnClick can check its id.
        target.OnClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here. The click listener stays attached to the button,
   * which is discarded together with the destroyed view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.tvUnfileStudentDetailTime = null;
    target.rlyItemMyUnfile = null;
    target.tvItemMyUnfile = null;
    target.tvItemMyUnfileStudentDetailName = null;
    target.tvItemMyUnfileStudentDetailPhone = null;
    target.tvItemMyUnfileStudentDetailMoney = null;
    target.tvItemMyUnfileStudentDetailTerm = null;
    target.tvItemMyUnfileStudentDetailTermMoney = null;
    target.tvItemMyUnfileStudentDetailChannel = null;
    target.tvItemMyUnfileStudentDetailApproval = null;
    target.llyApplyDetailContent = null;
    target.imgLlyUnfileStudentPayment = null;
    target.imgLlyUnfileStudentDrivingTest = null;
    target.tvUnfileDetailMsg = null;
    target.llyApplyDetailImgContent = null;
    target.tvUnfileDetailTitleMsg = null;
  }
}
