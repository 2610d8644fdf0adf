/*
 * Connects a CaseDialog's banner, close control and submit button to the views under source, and
 * clears them on unbind. btnFinish is declared as an ImageView in the dialog, so castView succeeds
 * only when the view with that id is an ImageView or a subclass of it. A missing id or a
 * mismatched type throws during bind.
 */
package com.dortavia.teacherhelper.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.view.banner.Banner;

public class CaseDialog$$ViewBinder<T extends CaseDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_case_banner, "field 'dialogCaseBanner'");
    target.dialogCaseBanner = finder.castView(view, R.id.dialog_case_banner, "field 'dialogCaseBanner'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish'");
    target.btnFinish = finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view = finder.findRequiredView(source, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    target.btnDialogSub = finder.castView(view, R.id.btn_dialog_sub, "field 'btnDialogSub'");
  }

  @Override
  public void unbind(T target) {
    target.dialogCaseBanner = null;
    target.btnFinish = null;
    target.btnDialogSub = null;
  }
}
