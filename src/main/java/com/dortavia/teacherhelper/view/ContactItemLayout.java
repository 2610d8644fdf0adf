/*
 * Wraps one contact entry. The constructor inflates the row layout into this view and finds the
 * title, the delete action and the three input rows. getContact and setContact move a ContactInfo
 * out of and into the rows, and isEmpty and validate judge the trimmed values that getContact
 * returns. A delete tap goes to the OnDeleteListener, if one is set, with this layout as its
 * argument.
 */
package com.dortavia.teacherhelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.login.InputValidator;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;

/**
 * One contact of the customer: a title, three rows (name, relation, phone) and a "删除" action
 * that shows only once a delete listener is set. Built in code for added contacts and from XML
 * for the fixed ones, where android:text may give the title.
 */
public class ContactItemLayout extends LinearLayout {

    /**
     * Receives the layout whose delete action was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(ContactItemLayout itemLayout);
    }

    private TextView titleView;
    private TextView deleteView;
    private LabelEditRowLoan nameRow;
    private LabelEditRowLoan relationRow;
    private LabelEditRowLoan phoneRow;
    private OnDeleteListener deleteListener;

    public ContactItemLayout(Context context) {
        this(context, null);
    }

    public ContactItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates item_contact with this as parent, so its views become children of this vertical
        // layout and the findViewById calls below find them.
        View.inflate(context, R.layout.item_contact, this);
        titleView = (TextView) findViewById(R.id.tv_contact_title);
        deleteView = (TextView) findViewById(R.id.tv_contact_delete);
        nameRow = (LabelEditRowLoan) findViewById(R.id.ler_contact_name);
        relationRow = (LabelEditRowLoan) findViewById(R.id.ler_contact_relation);
        phoneRow = (LabelEditRowLoan) findViewById(R.id.ler_contact_phone);

        if (attrs != null) {
            // Reads only android:text, which sits at index 0 of the one-entry attribute array; an
            // empty or missing value keeps the title from the inflated layout.
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = ta.getText(0);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // The TypedArray must be recycled once it has been read.
            ta.recycle();
        }

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set or cleared later takes
                // effect without binding the click again.
                if (deleteListener != null) {
                    deleteListener.onDelete(ContactItemLayout.this);
                }
            }
        });
    }

    public void setDeleteInterface(OnDeleteListener listener) {
        deleteListener = listener;
        // Passing null both clears the listener and hides the delete action.
        deleteView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public ApplyInfo.ContactInfo getContact() {
        ApplyInfo.ContactInfo contact = new ApplyInfo.ContactInfo();
        // Each row's text is trimmed, so leading and trailing spaces never reach the ContactInfo
        // or the checks below.
        contact.setName(nameRow.getStringText().trim());
        contact.setRelation(relationRow.getStringText().trim());
        contact.setPhone(phoneRow.getStringText().trim());
        return contact;
    }

    public void setContact(ApplyInfo.ContactInfo contact) {
        // A null contact leaves the rows as they are; other values are written without trimming.
        if (contact == null) {
            return;
        }
        nameRow.setText(contact.getName());
        relationRow.setText(contact.getRelation());
        phoneRow.setText(contact.getPhone());
    }

    /**
     * True when none of the three rows has a value.
     */
    public boolean isEmpty() {
        ApplyInfo.ContactInfo contact = getContact();
        // Works on trimmed values, so rows holding only spaces count as empty.
        return StringUtil.isEmpty(contact.getName()) && StringUtil.isEmpty(contact.getRelation())
                && StringUtil.isEmpty(contact.getPhone());
    }

    /**
     * Checks the rows in order (name, relation, phone, phone format); the first failure is toasted
     * when showTip is true.
     */
    public boolean validate(boolean showTip) {
        ApplyInfo.ContactInfo contact = getContact();
        String title = titleView.getText().toString();
        String msg = null;
        if (StringUtil.isEmpty(contact.getName())) {
            msg = "请输入" + title + "的姓名";
        } else if (StringUtil.isEmpty(contact.getRelation())) {
            msg = "请输入" + title + "与客户的关系";
        } else if (StringUtil.isEmpty(contact.getPhone())) {
            msg = "请输入" + title + "的手机号";
        } else if (!InputValidator.isValidValue("identify_phone", contact.getPhone())) {
            msg = title + "的手机号格式不正确";
        }
        if (msg == null) {
            return true;
        }
        // With showTip false, the result comes back with no toast.
        if (showTip) {
            ToastUtil.show(getContext(), msg);
        }
        return false;
    }
}
