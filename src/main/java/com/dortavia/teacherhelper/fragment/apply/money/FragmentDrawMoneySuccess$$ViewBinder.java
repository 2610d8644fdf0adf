/*
 * Binds the success screen's tip text and two buttons to fields of FragmentDrawMoneySuccess, and
 * clears those fields again on unbind.
 */
package com.dortavia.teacherhelper.fragment.apply.money;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

public class FragmentDrawMoneySuccess$$ViewBinder<T extends FragmentDrawMoneySuccess> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the source lacks this id, so
    // every id must exist in the layout; castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.tv_tip_success, "field 'tvTipSuccess'");
    target.tvTipSuccess = finder.castView(view, R.id.tv_tip_success, "field 'tvTipSuccess'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish'");
    target.btnFinish = finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view = finder.findRequiredView(source, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    target.btnDialogSub = finder.castView(view, R.id.btn_dialog_sub, "field 'btnDialogSub'");
  }

  @Override public void unbind(T target) {
    target.tvTipSuccess = null;
    target.btnFinish = null;
    target.btnDialogSub = null;
  }
}
