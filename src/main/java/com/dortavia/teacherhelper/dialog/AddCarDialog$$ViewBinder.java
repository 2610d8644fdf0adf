/*
 * Connects an AddCarDialog's four text fields and two buttons to the views in its content, and
 * releases them again. bind looks up each id under source and assigns the cast view to the
 * matching package-visible field of the target. unbind sets the same six fields back to null. bind
 * has to run after the dialog's content view is set, or none of the lookups can succeed.
 */
package com.dortavia.teacherhelper.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dortavia.teacherhelper.R;

public class AddCarDialog$$ViewBinder<T extends com.dortavia.teacherhelper.dialog.AddCarDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws with the quoted field name when the id is absent from source, and
    // castView throws when the view's type does not fit the field. A layout change that drops or
    // retypes a view therefore fails here, at bind time.
    View view;
    view = finder.findRequiredView(source, R.id.et_dialog_add_car_brand, "field 'etDialogAddCarBrand'");
    target.etDialogAddCarBrand = finder.castView(view, R.id.et_dialog_add_car_brand, "field 'etDialogAddCarBrand'");
    view = finder.findRequiredView(source, R.id.et_dialog_add_car_factory, "field 'etDialogAddCarFactory'");
    target.etDialogAddCarFactory = finder.castView(view, R.id.et_dialog_add_car_factory, "field 'etDialogAddCarFactory'");
    view = finder.findRequiredView(source, R.id.et_dialog_add_car_class, "field 'etDialogAddCarClass'");
    target.etDialogAddCarClass = finder.castView(view, R.id.et_dialog_add_car_class, "field 'etDialogAddCarClass'");
    view = finder.findRequiredView(source, R.id.et_dialog_add_car_mode, "field 'etDialogAddCarMode'");
    target.etDialogAddCarMode = finder.castView(view, R.id.et_dialog_add_car_mode, "field 'etDialogAddCarMode'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'btnFinish'");
    target.btnFinish = finder.castView(view, R.id.btn_finish, "field 'btnFinish'");
    view = finder.findRequiredView(source, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    target.btnDialogSub = finder.castView(view, R.id.btn_dialog_sub, "field 'btnDialogSub'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null, any later call that touches the fields, such as getParam or
    // setMyOnClickListener, throws NullPointerException.
    target.etDialogAddCarBrand = null;
    target.etDialogAddCarFactory = null;
    target.etDialogAddCarClass = null;
    target.etDialogAddCarMode = null;
    target.btnFinish = null;
    target.btnDialogSub = null;
  }
}
