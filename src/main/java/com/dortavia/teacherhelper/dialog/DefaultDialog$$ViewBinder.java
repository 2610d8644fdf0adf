/*
 * Connects a DefaultDialog's title text and two text controls to the views under source, and
 * clears them on unbind. bind throws when an id is missing or when its view is not a TextView.
 * After unbind, cancelButton and setTitle return without effect because of their null checks, but
 * the two listener setters throw.
 */
package com.dortavia.teacherhelper.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

public class DefaultDialog$$ViewBinder<T extends DefaultDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_default_dialog_title, "field 'tvDefaultDialogTitle'");
    target.tvDefaultDialogTitle = finder.castView(view, R.id.tv_default_dialog_title, "field 'tvDefaultDialogTitle'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish'");
    target.btnFinish = finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view = finder.findRequiredView(source, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    target.btnDialogSub = finder.castView(view, R.id.btn_dialog_sub, "field 'btnDialogSub'");
  }

  @Override
  public void unbind(T target) {
    target.tvDefaultDialogTitle = null;
    target.btnFinish = null;
    target.btnDialogSub = null;
  }
}
