/*
 * Connects the withdrawal form's views to FragmentWithdrawMoney's fields and routes clicks on
 * three of them to its OnClick method. On unbind it sets every bound field back to null, so the
 * fragment holds no views from the old layout.
 */
package com.dortavia.teacherhelper.fragment.apply.money;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class FragmentWithdrawMoney$$ViewBinder<T extends FragmentWithdrawMoney> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up by id and cast to its field's type; findRequiredView fails with the
    // quoted description when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.radio_button1, "field 'radioButton1'");
    target.radioButton1 = finder.castView(view, R.id.radio_button1, "field 'radioButton1'");
    view = finder.findRequiredView(source, R.id.radio_button2, "field 'radioButton2'");
    target.radioButton2 = finder.castView(view, R.id.radio_button2, "field 'radioButton2'");
    view = finder.findRequiredView(source, R.id.btn_dialog_sub, "field 'btnDialogSub' and method 'OnClick'");
    target.btnDialogSub = finder.castView(view, R.id.btn_dialog_sub, "field 'btnDialogSub'");
    // The submit button, the fill-all text and the bank selector share this same listener shape,
    // which passes the clicked view to OnClick; that method then chooses its action by the view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_money_all, "field 'tvMoneyAll' and method 'OnClick'");
    target.tvMoneyAll = finder.castView(view, R.id.tv_money_all, "field 'tvMoneyAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select_bank, "field 'tvSelectBank' and method 'OnClick'");
    target.tvSelectBank = finder.castView(view, R.id.tv_select_bank, "field 'tvSelectBank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The field name tvHaveMoey must match the fragment's declaration exactly, because the binder
    // assigns to it directly.
    view = finder.findRequiredView(source, R.id.tv_have_money, "field 'tvHaveMoey'");
    target.tvHaveMoey = finder.castView(view, R.id.tv_have_money, "field 'tvHaveMoey'");
    // bank_check is the RadioGroup whose selection the fragment watches to show or hide the
    // open-bank address row.
    view = finder.findRequiredView(source, R.id.bank_check, "field 'bank_check'");
    target.bank_check = finder.castView(view, R.id.bank_check, "field 'bank_check'");
    view = finder.findRequiredView(source, R.id.lly_withdraw_open_bank_address, "field 'lly_withdraw_open_bank_address'");
    target.lly_withdraw_open_bank_address = finder.castView(view, R.id.lly_withdraw_open_bank_address, "field 'lly_withdraw_open_bank_address'");
  }

  /**
   * Clears all nine fields, so any later use of them by the fragment meets null.
   */
  @Override public void unbind(T target) {
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.btnDialogSub = null;
    target.tvMoney = null;
    target.tvMoneyAll = null;
    target.tvSelectBank = null;
    target.tvHaveMoey = null;
    target.bank_check = null;
    target.lly_withdraw_open_bank_address = null;
  }
}
