/*
 * Connects an UnfileStudentDetailFragment to the views of its inflated layout. bind looks up each
 * layout id in source through the Finder, casts the found view to the type of the matching
 * fragment field and stores it there. It then attaches a click listener to the submit button that
 * forwards to the fragment's OnClick. unbind sets the same fields back to null. The fragment calls
 * ButterKnife.bind right after its view is inflated and ButterKnife.unbind in onDestroyView, so
 * the fields are non-null only between those two calls.
 */
package com.dortavia.teacherhelper.fragment.apply.unfiledetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

/**
 * The bound on T lets the binder write the fragment's package-private fields directly, so renaming
 * one of those fields or making it private stops this class from compiling.
 */
public class UnfileStudentDetailFragment$$ViewBinder<T extends UnfileStudentDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is stored in its field before the next
    // lookup overwrites it.
    View view;
    // findRequiredView fails for a missing id instead of returning null, and the quoted text names
    // the field in that failure. castView then converts the view to the field's declared type and
    // fails if the layout uses an incompatible view class.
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
    view = finder.findRequiredView(source, R.id.img_lly_unfile_student_contract, "field 'imgLlyUnfileStudentContract'");
    target.imgLlyUnfileStudentContract = finder.castView(view, R.id.img_lly_unfile_student_contract, "field 'imgLlyUnfileStudentContract'");
    view = finder.findRequiredView(source, R.id.lly_apply_detail_img_content, "field 'llyApplyDetailImgContent'");
    target.llyApplyDetailImgContent = finder.castView(view, R.id.lly_apply_detail_img_content, "field 'llyApplyDetailImgContent'");
    view = finder.findRequiredView(source, R.id.tv_unfile_detail_msg, "field 'tvUnfileDetailMsg'");
    target.tvUnfileDetailMsg = finder.castView(view, R.id.tv_unfile_detail_msg, "field 'tvUnfileDetailMsg'");
    view = finder.findRequiredView(source, R.id.tv_unfile_detail_title_msg, "field 'tvUnfileDetailTitleMsg'");
    target.tvUnfileDetailTitleMsg = finder.castView(view, R.id.tv_unfile_detail_title_msg, "field 'tvUnfileDetailTitleMsg'");
    // The submit button is looked up only to attach a listener. No fragment field holds it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_login_submit, "method 'OnClick'");
    // DebouncingOnClickListener drops further clicks until the main thread has run its posted
    // re-enable step. A rapid double tap therefore reaches OnClick, and through it startUpload,
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
  }

  /**
   * Nulls every field that bind sets, in the same order, so the fragment keeps no references to
   * the views of a destroyed layout. Any field added to bind needs a matching line here.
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
    target.imgLlyUnfileStudentContract = null;
    target.llyApplyDetailImgContent = null;
    target.tvUnfileDetailMsg = null;
    target.tvUnfileDetailTitleMsg = null;
  }
}
