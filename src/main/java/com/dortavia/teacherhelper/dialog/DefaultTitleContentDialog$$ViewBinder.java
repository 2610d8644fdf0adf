/*
 * Connects the four TextView fields of DefaultTitleContentDialog to views in its content by id,
 * and clears them again. bind looks up each id as a required view and casts it. A layout that
 * lacks one of these ids, or has a non-TextView under one, therefore fails inside bind instead of
 * leaving the field null.
 */
package com.dortavia.teacherhelper.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

public class DefaultTitleContentDialog$$ViewBinder<T extends com.dortavia.teacherhelper.dialog.DefaultTitleContentDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_default_dialog_title, "field 'tvDefaultDialogTitle'");
    target.tvDefaultDialogTitle = (TextView) finder.castView(view, R.id.tv_default_dialog_title, "field 'tvDefaultDialogTitle'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish'");
    target.btnFinish = (TextView) finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view = finder.findRequiredView(source, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    target.btnDialogSub = (TextView) finder.castView(view, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    view = finder.findRequiredView(source, R.id.tv_default_dialog_content, "field 'tvDefaultDialogContent'");
    target.tvDefaultDialogContent = (TextView) finder.castView(view, R.id.tv_default_dialog_content, "field 'tvDefaultDialogContent'");
  }

  /**
   * Drops the same four references that bind set, so the dialog no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvDefaultDialogTitle = null;
    target.btnFinish = null;
    target.btnDialogSub = null;
    target.tvDefaultDialogContent = null;
  }
}
