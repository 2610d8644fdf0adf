/*
 * Binds the bank-info form's views into a CustomerBankInfoFragment and routes its clicks to that
 * fragment. bind looks up six input rows and assigns them to the fragment's fields. The bank name
 * row, the address row and the submit button each get a DebouncingOnClickListener that forwards to
 * the same target.OnClick, which tells them apart by view id. unbind clears the six field
 * references again.
 */
package com.dortavia.teacherhelper.fragment.apply.customerinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class CustomerBankInfoFragment$$ViewBinder<T extends CustomerBankInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails here instead of
   * leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ler_customer_bank_user_name, "field 'lerCustomerBankUserName'");
    target.lerCustomerBankUserName = finder.castView(view, R.id.ler_customer_bank_user_name, "field 'lerCustomerBankUserName'");
    view = finder.findRequiredView(source, R.id.ler_customer_bank_id, "field 'lerCustomerBankId'");
    target.lerCustomerBankId = finder.castView(view, R.id.ler_customer_bank_id, "field 'lerCustomerBankId'");
    view = finder.findRequiredView(source, R.id.ler_customer_bank_code, "field 'lerCustomerBankCode'");
    target.lerCustomerBankCode = finder.castView(view, R.id.ler_customer_bank_code, "field 'lerCustomerBankCode'");
    view = finder.findRequiredView(source, R.id.ler_customer_bank_phone, "field 'lerCustomerBankPhone'");
    target.lerCustomerBankPhone = finder.castView(view, R.id.ler_customer_bank_phone, "field 'lerCustomerBankPhone'");
    // This row is both stored in a field and given a click listener, so the error description
    // names the field and the method together.
    view = finder.findRequiredView(source, R.id.ler_customer_bank_name, "field 'lerCustomerBankName' and method 'OnClick'");
    target.lerCustomerBankName = finder.castView(view, R.id.ler_customer_bank_name, "field 'lerCustomerBankName'");
    // The debouncing listener drops rapid repeat clicks, so a double tap opens at most one picker.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ler_customer_bank_address, "field 'lerCustomerBankAddress' and method 'OnClick'");
    target.lerCustomerBankAddress = finder.castView(view, R.id.ler_customer_bank_address, "field 'lerCustomerBankAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    // The submit button only needs its click routed, so it is looked up but never assigned to a
    // field.
    view = finder.findRequiredView(source, R.id.btn_login_submit, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.lerCustomerBankUserName = null;
    target.lerCustomerBankId = null;
    target.lerCustomerBankCode = null;
    target.lerCustomerBankPhone = null;
    target.lerCustomerBankName = null;
    target.lerCustomerBankAddress = null;
  }
}
