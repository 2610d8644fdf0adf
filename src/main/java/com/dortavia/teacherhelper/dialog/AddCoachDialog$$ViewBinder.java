/*
 * Connects an AddCoachDialog's close button, submit button and phone field to the views under
 * source, and clears them on unbind. bind throws if an id is missing or if its view cannot be cast
 * to the field's type. After unbind the three fields are null, so getParam and
 * setMyOnClickListener would throw NullPointerException.
 */
package com.dortavia.teacherhelper.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

public class AddCoachDialog$$ViewBinder<T extends AddCoachDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish'");
    target.btnFinish = finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view = finder.findRequiredView(source, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    target.btnDialogSub = finder.castView(view, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    view = finder.findRequiredView(source, R.id.et_dialog_add_student_phone, "field 'etDialogAddStudentPhone'");
    target.etDialogAddStudentPhone = finder.castView(view, R.id.et_dialog_add_student_phone, "field 'etDialogAddStudentPhone'");
  }

  @Override
  public void unbind(T target) {
    target.btnFinish = null;
    target.btnDialogSub = null;
    target.etDialogAddStudentPhone = null;
  }
}
