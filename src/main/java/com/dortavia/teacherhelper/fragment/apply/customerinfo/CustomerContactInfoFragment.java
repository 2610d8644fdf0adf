/*
 * Edits the customer's contact list in the shared application record held in
 * BaseApplication.currentApplyInfo. The layout supplies two fixed contact rows, and the title
 * bar's "新增" action appends more rows, up to 20, into the same container. contactLayouts mirrors
 * the rows in display order and drives their numbered titles. initPickerData rebuilds the rows
 * from the saved list, and onPickerRefresh reads every row back into contactList and stores it.
 * Validation on submit or refresh checks only the second fixed row.
 */
package com.dortavia.teacherhelper.fragment.apply.customerinfo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_ScrollFragment;
import com.dortavia.teacherhelper.view.ContactItemLayout;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;

import java.util.ArrayList;

/**
 * 客户联系人信息
 */
public class CustomerContactInfoFragment extends HP_Select_ScrollFragment {


    //父容器
    @Bind(R.id.lly_customer_contact_content)
    LinearLayout llyCustomerContactContent;

    // 默认两个联系人
    @Bind(R.id.cont_lly_customer_contact_one)
    ContactItemLayout contLlyCustomerContactOne;
    @Bind(R.id.cont_lly_customer_contact_two)
    ContactItemLayout contLlyCustomerContactTwo;

    @Bind(R.id.btn_login_submit)
    Button btnLoginSubmit;

    /**
     * Holds the rows in display order, with the two fixed rows at indexes 0 and 1. It stays null
     * until initPickerData runs, and addContact and refreshContactTitles do nothing before then.
     */
    ArrayList<ContactItemLayout> contactLayouts;
    ArrayList<ApplyInfo.ContactInfo> contactList;

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mTitleBar.setTitle(true, getString(R.string.customer_contact_title));
        mTitleBar.addAction(0, "新增", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addContact();

                    }
                });
    }

    /**
     * 新增一个联系人
     */
    public void addContact() {

        if (contactLayouts == null) {
            return;
        }
        // Adding is refused once the list holds 20 rows, the last contact with a title.
        if (contactLayouts.size() >= 20) {
            ToastUtil.show(mActivity, "联系人过多");
            return;
        }

        ContactItemLayout item = new ContactItemLayout(getContext());
        // Deleting a row removes it from both the container and contactLayouts, then renumbers the
        // titles so there are no gaps.
        item.setDeleteInterface(new ContactItemLayout.OnDeleteListener() {

            @Override
            public void onDelete(ContactItemLayout itemLayout) {
                llyCustomerContactContent.removeView(itemLayout);
                contactLayouts.remove(itemLayout);

                refreshContactTitles();

            }
        });

        // The title uses the size before the add, which is the new row's index: with 2 rows, the
        // new one gets "联系人三".
        item.setTitle(getContactTitle(contactLayouts.size()));

        llyCustomerContactContent.addView(item);
        contactLayouts.add(item);

    }

    /**
     * 重置联系人 title
     */
    void refreshContactTitles() {
        if (contactLayouts == null) {
            return;
        }

        for (int i = 0; i < contactLayouts.size(); i++) {
            ContactItemLayout cont = contactLayouts.get(i);
            // The two fixed rows keep the titles they already have. For example, with rows 0–4,
            // deleting row 2 moves the old row 3 to index 2, which is retitled "联系人三".
            if (i < 2)
                continue;
            cont.setTitle(getContactTitle(i));
        }

    }

    @OnClick({R.id.btn_login_submit})
    void OnClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login_submit:
                if (!validateContacts(true)) {
                    return;
                }
                ((CommonActivity) mActivity).onBackPressed();
                break;
        }

    }

    @Override
    public void onPickerRefresh() {
        // 校验联系人
        validateContacts(false);

        // The list is rebuilt from the rows on every refresh, so deleted rows drop out and the
        // order follows the screen.
        contactList.clear();
        for (ContactItemLayout cont : contactLayouts) {
            contactList.add(cont.getContact());
        }


        // With no saved list and an empty second row, nothing is stored, so an untouched page does
        // not create a contact list.
        if (BaseApplication.currentApplyInfo.getContactList() == null && isContactEmpty()) {
            return;
        }
        BaseApplication.currentApplyInfo.setContactList(contactList);

    }

    boolean isContactEmpty() {
        // Only the second fixed row is consulted; the first and any added rows do not affect this
        // check.
        return contLlyCustomerContactTwo.isEmpty();
    }

    @Override
    public void initPickerData() {
        // The row list is reset to just the two fixed rows on each call before the saved contacts
        // are replayed.
        contactLayouts = new ArrayList<>();
        contactLayouts.add(contLlyCustomerContactOne);
        contactLayouts.add(contLlyCustomerContactTwo);

        contactList = BaseApplication.currentApplyInfo.getContactList();

        if (contactList == null) {
            contactList = new ArrayList<>();
        }

        for (int i = 0; i < contactList.size(); i++) {
            // When contact i is reached, contactLayouts holds exactly i rows, so addContact
            // appends the row at index i. For example, 3 saved contacts add one row before the
            // third is filled.
            if (i >= 2) {
                addContact();
            }
            ApplyInfo.ContactInfo cont = contactList.get(i);
            contactLayouts.get(i).setContact(cont);

        }
    }


    boolean validateContacts(boolean showTip) {
        // The completion flag is cleared first and restored only when the second row validates;
        // showTip is passed through to that row's validate.
        BaseApplication.currentApplyInfo.setContactList(false);
        if (!contLlyCustomerContactTwo.validate(showTip)) {
            return false;
        } else {
            BaseApplication.currentApplyInfo.setContactList(true);
        }

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_contact_info;
    }

    @Override
    protected int getBottomRes() {
        return R.layout.btn_bottom;
    }


    /**
     * Indexes 2 to 18 map to "联系人三" through "联系人十九"; every other index, including 19 for the
     * twentieth row, falls to the default "联系人二十".
     */
    String getContactTitle(int index) {
        String ret = "";
        switch (index) {
            case 2:
                ret = "联系人三";
                break;
            case 3:
                ret = "联系人四";
                break;
            case 4:
                ret = "联系人五";
                break;
            case 5:
                ret = "联系人六";
                break;
            case 6:
                ret = "联系人七";
                break;
            case 7:
                ret = "联系人八";
                break;
            case 8:
                ret = "联系人九";
                break;
            case 9:
                ret = "联系人十";
                break;
            case 10:
                ret = "联系人十一";
                break;
            case 11:
                ret = "联系人十二";
                break;
            case 12:
                ret = "联系人十三";
                break;
            case 13:
                ret = "联系人十四";
                break;
            case 14:
                ret = "联系人十五";
                break;
            case 15:
                ret = "联系人十六";
                break;
            case 16:
                ret = "联系人十七";
                break;
            case 17:
                ret = "联系人十八";
                break;
            case 18:
                ret = "联系人十九";
                break;
            default:
                ret = "联系人二十";
                break;
        }

        return ret;
    }
}
