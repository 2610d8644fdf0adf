/*
 * Fills four fields of SelectOpenBankAddressDialog from its content: the search row, the search
 * button, the results container and the close text. Each id is required and cast to its declared
 * type. A missing id or a view of another class therefore makes bind throw instead of leaving the
 * field null.
 */
package com.dortavia.teacherhelper.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.view.ButtonDrawableCenter;

public class SelectOpenBankAddressDialog$$ViewBinder<T extends com.dortavia.teacherhelper.dialog.SelectOpenBankAddressDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lcer_common_search, "field 'lcerCommonSearch'");
    target.lcerCommonSearch = (LabelClearEditRow) finder.castView(view, R.id.lcer_common_search, "field 'lcerCommonSearch'");
    view = finder.findRequiredView(source, R.id.btn_common_search, "field 'btnCommonSearch'");
    target.btnCommonSearch = (ButtonDrawableCenter) finder.castView(view, R.id.btn_common_search, "field 'btnCommonSearch'");
    view = finder.findRequiredView(source, R.id.lly_dialog_select_open_content, "field 'llyDialogSelectOpenContent'");
    target.llyDialogSelectOpenContent = (LinearLayout) finder.castView(view, R.id.lly_dialog_select_open_content, "field 'llyDialogSelectOpenContent'");
    view = finder.findRequiredView(source, R.id.tv_select_open_bank_delete, "field 'tvSelectOpenBankDelete'");
    target.tvSelectOpenBankDelete = (TextView) finder.castView(view, R.id.tv_select_open_bank_delete, "field 'tvSelectOpenBankDelete'");
  }

  /**
   * Clears the four view references that bind set, in the same order, so the dialog no longer
   * keeps them.
   */
  @Override public void unbind(T target) {
    target.lcerCommonSearch = null;
    target.btnCommonSearch = null;
    target.llyDialogSelectOpenContent = null;
    target.tvSelectOpenBankDelete = null;
  }
}
