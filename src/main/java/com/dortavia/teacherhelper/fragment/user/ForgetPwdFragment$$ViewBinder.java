/*
 * Wires ForgetPwdFragment's four input rows and two text buttons to the views in the given source.
 * Each field is looked up by resource id with findRequiredView, cast to the field's declared type
 * with castView, and assigned. The submit and verify-code views also get click listeners that
 * forward to submitPwd and getverifyCode. unbind nulls the same six fields. bind must run before
 * any of those fields are read.
 */
package com.dortavia.teacherhelper.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class ForgetPwdFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.user.ForgetPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // missing any of these ids stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.ler_forget_pwd_phone, "field 'lerForgetPwdPhone'");
    target.lerForgetPwdPhone = finder.castView(view, R.id.ler_forget_pwd_phone, "field 'lerForgetPwdPhone'");
    view = finder.findRequiredView(source, R.id.ler_forget_pwd_validate, "field 'lerForgetPwdValidate'");
    target.lerForgetPwdValidate = finder.castView(view, R.id.ler_forget_pwd_validate, "field 'lerForgetPwdValidate'");
    view = finder.findRequiredView(source, R.id.ler_forget_pwd_password, "field 'lerForgetPwdPassword'");
    target.lerForgetPwdPassword = finder.castView(view, R.id.ler_forget_pwd_password, "field 'lerForgetPwdPassword'");
    view = finder.findRequiredView(source, R.id.ler_forget_pwd_check_password, "field 'lerForgetPwdCheckPassword'");
    target.lerForgetPwdCheckPassword = finder.castView(view, R.id.ler_forget_pwd_check_password, "field 'lerForgetPwdCheckPassword'");
    // The same view is stored in the field and given the click listener, which is why the
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.tv_forget_pwd_submit, "field 'tvForgetPwdSubmit' and method 'submitPwd'");
    target.tvForgetPwdSubmit = finder.castView(view, R.id.tv_forget_pwd_submit, "field 'tvForgetPwdSubmit'");
    // DebouncingOnClickListener filters out clicks that arrive in quick succession, so a fast
    // double tap calls submitPwd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitPwd(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pwd_getVerifyCode, "field 'tvForgetPwdGetVerifyCode' and method 'getverifyCode'");
    target.tvForgetPwdGetVerifyCode = finder.castView(view, R.id.tv_forget_pwd_getVerifyCode, "field 'tvForgetPwdGetVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.getverifyCode(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field lets the fragment outlive its view hierarchy without holding
    // views from it.
    target.lerForgetPwdPhone = null;
    target.lerForgetPwdValidate = null;
    target.lerForgetPwdPassword = null;
    target.lerForgetPwdCheckPassword = null;
    target.tvForgetPwdSubmit = null;
    target.tvForgetPwdGetVerifyCode = null;
  }
}
