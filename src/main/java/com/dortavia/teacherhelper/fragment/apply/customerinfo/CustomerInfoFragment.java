package com.dortavia.teacherhelper.fragment.apply.customerinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.base.HP_WebFragment;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.WebResultEvent;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_TakePhotoFragment;
import com.dortavia.teacherhelper.fragment.webview.SeSameH5Fragment;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.view.ImageLinearLayout;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户信息: the main borrower's part of BaseApplication.currentApplyInfo (MainDebitInfo's five
 * photo lists and the sesame check), with entries to the contact and bank card screens. Save
 * checks the required photos and rows, writes the photos into MainDebitInfo and sets the
 * main-info flag.
 */
public class CustomerInfoFragment extends HP_Select_TakePhotoFragment {

    /** The server's sesame credit page, shown in SeSameH5Fragment. */
    public static final String SESAME_PATH = "/erong-cfss-aps/aps/lk/sesame";

    /** Photo tags (ImageItem imgType), one per grid. */
    static final String ID_CARD_TAG = "id_card";
    static final String HOUSE_TAG = "house";
    static final String INCOME_TAG = "income";
    static final String BANK_CARD_TAG = "bank_card";
    static final String OTHER_TAG = "other";

    /** Image type codes for the upload's typeIdList; addImage appends the grid position. */
    static final String ID_CARD_CODE = "100101-100-1";
    static final String HOUSE_CODE = "100102-100-1";
    static final String INCOME_CODE = "100103-100-1";
    static final String BANK_CARD_CODE = "100104-100-1";
    static final String OTHER_CODE = "100105-100-1";

    private static final String DONE = "已完善";
    private static final String UNDONE = "未完善";
    private static final String SESAME_DONE = "已认证";

    LabelEditRowLoan lerContact;
    LabelEditRowLoan lerBank;
    LabelEditRowLoan lerSesame;
    ImageLinearLayout imgIdCard;
    ImageLinearLayout imgHouse;
    ImageLinearLayout imgIncome;
    ImageLinearLayout imgBankCard;
    ImageLinearLayout imgOther;

    /** Set when the sesame page is opened from here, so only its result marks the row. */
    private boolean sesameStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApplyInfoFragment starts this screen without the event-bus flag, but the sesame page
        // reports its result as a WebResultEvent. BaseFragment.onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        setTitle(true, getString(R.string.txt_apply_info_customer));

        lerContact = (LabelEditRowLoan) mContentView.findViewById(R.id.ler_customer_info_contact);
        lerBank = (LabelEditRowLoan) mContentView.findViewById(R.id.ler_customer_info_bank);
        lerSesame = (LabelEditRowLoan) mContentView.findViewById(R.id.ler_customer_info_sesame);
        imgIdCard = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_customer_id_card);
        imgHouse = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_customer_house);
        imgIncome = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_customer_income);
        imgBankCard = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_customer_bank_card);
        imgOther = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_customer_other);

        lerContact.setOnClickListener(clickListener);
        lerBank.setOnClickListener(clickListener);
        lerSesame.setOnClickListener(clickListener);
        mContentView.findViewById(R.id.btn_customer_info_save).setOnClickListener(clickListener);

        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        ApplyInfo.MainDebitInfo info = applyInfo == null ? null : applyInfo.getMainDebitInfo();
        if (info == null) {
            // only read for its empty lists; the draft gets one on save
            info = new ApplyInfo.MainDebitInfo();
        }

        imgIdCard.setText("身份证(正反面)");
        imgHouse.setText("房产证明");
        imgIncome.setText("收入证明");
        imgBankCard.setText("银行卡");
        imgOther.setText("其他资料");
        setImageList(imgIdCard, ImageLinearLayout.withAddCell(info.getIdCardImages(), ID_CARD_TAG), ID_CARD_TAG);
        setImageList(imgHouse, ImageLinearLayout.withAddCell(info.getHouseImages(), HOUSE_TAG), HOUSE_TAG);
        setImageList(imgIncome, ImageLinearLayout.withAddCell(info.getIncomeImages(), INCOME_TAG), INCOME_TAG);
        setImageList(imgBankCard, ImageLinearLayout.withAddCell(info.getBankCardImages(), BANK_CARD_TAG), BANK_CARD_TAG);
        setImageList(imgOther, ImageLinearLayout.withAddCell(info.getOtherImages(), OTHER_TAG), OTHER_TAG);

        // The main-info flag is only ever set after the sesame row passed, so a saved part shows
        // the check as done.
        if (applyInfo != null && applyInfo.isMainInfo()) {
            lerSesame.setText(SESAME_DONE);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ler_customer_info_contact:
                    CommonActivity.start(mActivity, CustomerContactInfoFragment.class);
                    break;
                case R.id.ler_customer_info_bank:
                    CommonActivity.start(mActivity, CustomerBankInfoFragment.class);
                    break;
                case R.id.ler_customer_info_sesame:
                    sesameStarted = true;
                    CommonActivity.start(mActivity, SeSameH5Fragment.class,
                            HP_WebFragment.buildArgs("芝麻信用", ApiConfig.buildUrl(SESAME_PATH), ""));
                    break;
                case R.id.btn_customer_info_save:
                    save();
                    break;
            }
        }
    };

    /**
     * The contact and bank card screens set their own flags; they show here on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        if (lerContact == null || applyInfo == null) {
            return;
        }
        lerContact.setText(applyInfo.isContactList() ? DONE : UNDONE);
        lerBank.setText(applyInfo.isBankInfo() ? DONE : UNDONE);
    }

    /**
     * SeSameH5Fragment posts this when the check is done (its success page or "关闭").
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSesameResult(WebResultEvent event) {
        if (!sesameStarted || lerSesame == null) {
            return;
        }
        sesameStarted = false;
        lerSesame.setText(SESAME_DONE);
    }

    /**
     * Checks in screen order and stops at the first failure with its toast: the sesame row, two
     * ID card photos, one bank card photo. House, income and other photos are optional.
     */
    void save() {
        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        if (applyInfo == null) {
            mActivity.finish();
            return;
        }
        if (!lerSesame.validateInput()) {
            return;
        }
        if (!checkImageCount(imgIdCard, 2, "请上传身份证正反面照片")) {
            return;
        }
        if (!checkImages(imgBankCard, "请上传银行卡照片")) {
            return;
        }

        ApplyInfo.MainDebitInfo info = applyInfo.getMainDebitInfo();
        if (info == null) {
            info = new ApplyInfo.MainDebitInfo();
            applyInfo.setMainDebitInfo(info);
        }
        info.setIdCardImages(imgIdCard.getImages());
        info.setHouseImages(imgHouse.getImages());
        info.setIncomeImages(imgIncome.getImages());
        info.setBankCardImages(imgBankCard.getImages());
        info.setOtherImages(imgOther.getImages());
        applyInfo.setMainInfo(true);

        ToastUtil.showSuccess(mActivity, "保存成功");
        mActivity.finish();
    }

    @Override
    public void onPhotoTaken(Bitmap bitmap, String path, String tag) {
        if (ID_CARD_TAG.equals(tag)) {
            addImage(imgIdCard, path, tag, ID_CARD_CODE);
        } else if (HOUSE_TAG.equals(tag)) {
            addImage(imgHouse, path, tag, HOUSE_CODE);
        } else if (INCOME_TAG.equals(tag)) {
            addImage(imgIncome, path, tag, INCOME_CODE);
        } else if (BANK_CARD_TAG.equals(tag)) {
            addImage(imgBankCard, path, tag, BANK_CARD_CODE);
        } else if (OTHER_TAG.equals(tag)) {
            addImage(imgOther, path, tag, OTHER_CODE);
        }
    }

    @Override
    public int getHeaderLayoutRes() {
        return R.layout.fragment_customer_info;
    }

    @Override
    public void onPickerRefresh() {

    }

    @Override
    public void initPickerData() {

    }
}
