/*
 * Binds the contact-list form's views into a CustomerContactInfoFragment. bind stores the
 * container, the two fixed contact rows and the submit button in the fragment's fields, and routes
 * the button's clicks to target.OnClick through a DebouncingOnClickListener. unbind clears those
 * four references.
 */
package com.dortavia.teacherhelper.fragment.apply.customerinfo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortavia.teacherhelper.R;

public class CustomerContactInfoFragment$$ViewBinder<T extends CustomerContactInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The submit button is both kept as a field and wired to OnClick, and findRequiredView fails
    // the bind if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.btn_login_submit, "field 'btnLoginSubmit' and method 'OnClick'");
    target.btnLoginSubmit = finder.castView(view, R.id.btn_login_submit, "field 'btnLoginSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cont_lly_customer_contact_one, "field 'contLlyCustomerContactOne'");
    target.contLlyCustomerContactOne = finder.castView(view, R.id.cont_lly_customer_contact_one, "field 'contLlyCustomerContactOne'");
    view = finder.findRequiredView(source, R.id.cont_lly_customer_contact_two, "field 'contLlyCustomerContactTwo'");
    target.contLlyCustomerContactTwo = finder.castView(view, R.id.cont_lly_customer_contact_two, "field 'contLlyCustomerContactTwo'");
    view = finder.findRequiredView(source, R.id.lly_customer_contact_content, "field 'llyCustomerContactContent'");
    target.llyCustomerContactContent = finder.castView(view, R.id.lly_customer_contact_content, "field 'llyCustomerContactContent'");
  }

  /**
   * Only references are cleared; the button's click listener is left attached.
   */
  @Override public void unbind(T target) {
    target.btnLoginSubmit = null;
    target.contLlyCustomerContactOne = null;
    target.contLlyCustomerContactTwo = null;
    target.llyCustomerContactContent = null;
  }
}
