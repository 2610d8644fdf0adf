/*
 * Binds LoginFragment's two input rows, its submit button and its forgot-password text by resource
 * id, casting each to its field type. It attaches debounced click listeners that call login and
 * forgetPwd. unbind nulls all four fields.
 */
package com.dortavia.teacherhelper.fragment.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class LoginFragment$$ViewBinder<T extends com.dortavia.teacherhelper.fragment.user.LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lcer_login_mobile_ler, "field 'lcerLoginMobileLer'");
    target.lcerLoginMobileLer = finder.castView(view, R.id.lcer_login_mobile_ler, "field 'lcerLoginMobileLer'");
    view = finder.findRequiredView(source, R.id.lcer_login_pw_ler, "field 'lcerLoginPwLer'");
    target.lcerLoginPwLer = finder.castView(view, R.id.lcer_login_pw_ler, "field 'lcerLoginPwLer'");
    // The view is reused right after the cast to attach the listener, so the stored field and the
    // clickable view are the same object.
    view = finder.findRequiredView(source, R.id.btn_login_submit, "field 'btnLoginSubmit' and method 'login'");
    target.btnLoginSubmit = finder.castView(view, R.id.btn_login_submit, "field 'btnLoginSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login(clicked);
      }
    });
    // A missing tv_login_forget_pwd id stops binding with the quoted description.
    view = finder.findRequiredView(source, R.id.tv_login_forget_pwd, "field 'tvLoginForgetPwd' and method 'forgetPwd'");
    target.tvLoginForgetPwd = finder.castView(view, R.id.tv_login_forget_pwd, "field 'tvLoginForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.forgetPwd(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops references to the view hierarchy once the fragment's view goes
    // away.
    target.lcerLoginMobileLer = null;
    target.lcerLoginPwLer = null;
    target.btnLoginSubmit = null;
    target.tvLoginForgetPwd = null;
  }
}
