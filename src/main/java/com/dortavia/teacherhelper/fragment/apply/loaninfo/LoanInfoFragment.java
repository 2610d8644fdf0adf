package com.dortavia.teacherhelper.fragment.apply.loaninfo;

import android.graphics.Bitmap;
import android.view.View;

import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_TakePhotoFragment;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.view.ImageLinearLayout;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贷款信息: the loan part of BaseApplication.currentApplyInfo, that is LoanInfo's contract,
 * payroll and repayment photos (workNumber and appNo are stamped at submit). The contract grid
 * also takes a video. Save checks the contract, writes the lists and sets the loan-info flag.
 */
public class LoanInfoFragment extends HP_Select_TakePhotoFragment {

    /**
     * Tag of the grid whose photo dialog also offers "录像" (HP_TakePhotoFragment.showPhotoDialog);
     * its results come through onPhotoTakenWithVideo.
     */
    public static final String VIDEO_PHOTO_TAG = "loan_contract";
    static final String PAYROLL_TAG = "loan_payroll";
    static final String REPAYMENT_TAG = "loan_repayment";

    /** Image type codes for the upload's typeIdList; the add methods append the grid position. */
    static final String CONTRACT_CODE = "100201-100-1";
    static final String PAYROLL_CODE = "100202-100-1";
    static final String REPAYMENT_CODE = "100203-100-1";

    ImageLinearLayout imgContract;
    ImageLinearLayout imgPayroll;
    ImageLinearLayout imgRepayment;

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        setTitle(true, getString(R.string.txt_apply_info_loan));

        imgContract = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_loan_contract);
        imgPayroll = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_loan_payroll);
        imgRepayment = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_loan_repayment);
        mContentView.findViewById(R.id.btn_loan_info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        ApplyInfo.LoanInfo info = applyInfo == null ? null : applyInfo.getLoanInfo();
        if (info == null) {
            // only read for its empty lists; the draft gets one on save
            info = new ApplyInfo.LoanInfo();
        }

        imgContract.setText("贷款合同(可录像)");
        imgPayroll.setText("工资流水");
        imgRepayment.setText("还款凭证");
        setImageList(imgContract, ImageLinearLayout.withAddCell(info.getContractImages(), VIDEO_PHOTO_TAG), VIDEO_PHOTO_TAG);
        setImageList(imgPayroll, ImageLinearLayout.withAddCell(info.getPayrollImages(), PAYROLL_TAG), PAYROLL_TAG);
        setImageList(imgRepayment, ImageLinearLayout.withAddCell(info.getRepaymentImages(), REPAYMENT_TAG), REPAYMENT_TAG);
    }

    /**
     * The draft this screen edits is gone once the application was submitted (ApplyInfoFragment
     * then clears currentApplyInfo and posts this event); the screen closes instead of saving
     * into nothing. Other posts (e.g. after a new login) leave it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyChanged(ApplyChangedEvent event) {
        if (BaseApplication.currentApplyInfo == null && mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * At least one contract photo or video is required; payroll and repayment are optional.
     */
    void save() {
        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        if (applyInfo == null) {
            mActivity.finish();
            return;
        }
        if (!checkImages(imgContract, "请上传贷款合同")) {
            return;
        }

        ApplyInfo.LoanInfo info = applyInfo.getLoanInfo();
        if (info == null) {
            info = new ApplyInfo.LoanInfo();
            applyInfo.setLoanInfo(info);
        }
        info.setContractImages(imgContract.getImages());
        info.setPayrollImages(imgPayroll.getImages());
        info.setRepaymentImages(imgRepayment.getImages());
        applyInfo.setLoanInfo(true);

        ToastUtil.showSuccess(mActivity, "保存成功");
        mActivity.finish();
    }

    @Override
    public void onPhotoTaken(Bitmap bitmap, String path, String tag) {
        if (VIDEO_PHOTO_TAG.equals(tag)) {
            addImage(imgContract, path, tag, CONTRACT_CODE);
        } else if (PAYROLL_TAG.equals(tag)) {
            addImage(imgPayroll, path, tag, PAYROLL_CODE);
        } else if (REPAYMENT_TAG.equals(tag)) {
            addImage(imgRepayment, path, tag, REPAYMENT_CODE);
        }
    }

    @Override
    public void onPhotoTakenWithVideo(Bitmap bitmap, String path, String videoPath, String tag) {
        if (VIDEO_PHOTO_TAG.equals(tag)) {
            addImageWithVideo(imgContract, path, videoPath, tag, CONTRACT_CODE);
        } else {
            onPhotoTaken(bitmap, path, tag);
        }
    }

    @Override
    public int getHeaderLayoutRes() {
        return R.layout.fragment_loan_info;
    }

    @Override
    public void onPickerRefresh() {

    }

    @Override
    public void initPickerData() {

    }
}
