/*
 * Wires ApplyInfoFragment's four views to its fields and its click handler. bind looks up each
 * view in the given source, casts it to the field's type, stores it on the target and attaches a
 * listener. Each listener forwards the click to the single target.OnClick, which branches on the
 * view id. unbind clears all four fields again.
 */
package com.dortavia.teacherhelper.fragment.apply;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class ApplyInfoFragment$$ViewBinder<T extends ApplyInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming this quoted description, if the layout lacks the id;
    // castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_apply_info_customer, "field 'ivApplyInfoCustomer' and method 'OnClick'");
    target.ivApplyInfoCustomer = finder.castView(view, R.id.iv_apply_info_customer, "field 'ivApplyInfoCustomer'");
    // The debouncing wrapper drops rapid repeat clicks, so a double tap on submit starts the
    // upload chain only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_apply_info_loan, "field 'ivApplyInfoLoan' and method 'OnClick'");
    target.ivApplyInfoLoan = finder.castView(view, R.id.iv_apply_info_loan, "field 'ivApplyInfoLoan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_apply_info_car, "field 'ivApplyInfoCar' and method 'OnClick'");
    target.ivApplyInfoCar = finder.castView(view, R.id.iv_apply_info_car, "field 'ivApplyInfoCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_submit, "field 'btnLoginSubmit' and method 'OnClick'");
    target.btnLoginSubmit = finder.castView(view, R.id.btn_login_submit, "field 'btnLoginSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // While ivApplyInfoCar is null, as it is before bind and after this call,
    // ApplyInfoFragment.refreshCompletionIcons returns before touching any icon.
    target.ivApplyInfoCustomer = null;
    target.ivApplyInfoLoan = null;
    target.ivApplyInfoCar = null;
    target.btnLoginSubmit = null;
  }
}
