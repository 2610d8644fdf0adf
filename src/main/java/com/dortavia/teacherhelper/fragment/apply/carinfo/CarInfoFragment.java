package com.dortavia.teacherhelper.fragment.apply.carinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.Request;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.dialog.AddCarDialog;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_TakePhotoFragment;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.view.ImageLinearLayout;
import com.dortavia.teacherhelper.view.validateedit.LabelEditRowLoan;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 车辆信息: the car part of BaseApplication.currentApplyInfo. The car model is entered in
 * AddCarDialog and registered on the server (addCarMode); once accepted it is kept in CarInfo.
 * Save checks the model and the car and licence photos, writes the photo lists and sets the
 * car-info flag.
 */
public class CarInfoFragment extends HP_Select_TakePhotoFragment {

    /** Photo tags (ImageItem imgType), one per grid. */
    static final String CAR_TAG = "car";
    static final String LICENSE_TAG = "driving_license";
    static final String INSURANCE_TAG = "insurance";

    /** Image type codes for the upload's typeIdList; addImage appends the grid position. */
    static final String CAR_CODE = "100301-100-1";
    static final String LICENSE_CODE = "100302-100-1";
    static final String INSURANCE_CODE = "100303-100-1";

    LabelEditRowLoan lerCarModel;
    ImageLinearLayout imgCar;
    ImageLinearLayout imgLicense;
    ImageLinearLayout imgInsurance;

    AddCarDialog addCarDialog;
    /** The model sent with addCarMode, kept until the server answers. */
    private Map<String, Object> pendingCarMode;

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        setTitle(true, getString(R.string.txt_apply_info_car));

        lerCarModel = (LabelEditRowLoan) mContentView.findViewById(R.id.ler_car_info_model);
        imgCar = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_car_photo);
        imgLicense = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_car_license);
        imgInsurance = (ImageLinearLayout) mContentView.findViewById(R.id.img_lly_car_insurance);

        lerCarModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCarDialog();
            }
        });
        mContentView.findViewById(R.id.btn_car_info_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        ApplyInfo.CarInfo info = applyInfo == null ? null : applyInfo.getCarInfo();
        if (info == null) {
            // only read for its empty lists; the draft gets one with the model or on save
            info = new ApplyInfo.CarInfo();
        }

        String model = carModelText(info);
        if (!StringUtil.isEmpty(model)) {
            lerCarModel.setText(model);
        }

        imgCar.setText("车辆照片");
        imgLicense.setText("行驶证");
        imgInsurance.setText("保险单");
        setImageList(imgCar, ImageLinearLayout.withAddCell(info.getCarImages(), CAR_TAG), CAR_TAG);
        setImageList(imgLicense, ImageLinearLayout.withAddCell(info.getLicenseImages(), LICENSE_TAG), LICENSE_TAG);
        setImageList(imgInsurance, ImageLinearLayout.withAddCell(info.getInsuranceImages(), INSURANCE_TAG), INSURANCE_TAG);
    }

    /**
     * The dialog is kept, so reopening it shows what was typed last. Its submit sends the form as
     * addCarMode; getParam has already toasted the first empty field when it returns null.
     */
    void showAddCarDialog() {
        if (addCarDialog == null) {
            addCarDialog = new AddCarDialog(mActivity);
            addCarDialog.setMyOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> param = addCarDialog.getParam();
                    if (param == null) {
                        return;
                    }
                    pendingCarMode = param;
                    requestDoDialog(param);
                }
            });
        }
        addCarDialog.show();
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        if (TAG_DO_DIALOG.equals(request.getTag()) && pendingCarMode != null) {
            storeCarMode(pendingCarMode);
            pendingCarMode = null;
            if (addCarDialog != null) {
                addCarDialog.dismiss();
            }
        }
    }

    /**
     * Keeps the accepted model in the draft's CarInfo (created when missing) and shows it.
     */
    void storeCarMode(Map<String, Object> mode) {
        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        if (applyInfo == null) {
            return;
        }
        ApplyInfo.CarInfo info = carInfoOf(applyInfo);
        info.setBrandNam((String) mode.get("brandNam"));
        info.setManufNam((String) mode.get("manufNam"));
        info.setClassNam((String) mode.get("classNam"));
        info.setModeNam((String) mode.get("modeNam"));
        lerCarModel.setText(carModelText(info));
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
     * Checks in screen order: the model, at least one car photo, at least one licence photo.
     * Insurance photos are optional.
     */
    void save() {
        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;
        if (applyInfo == null) {
            mActivity.finish();
            return;
        }
        if (applyInfo.getCarInfo() == null || StringUtil.isEmpty(applyInfo.getCarInfo().getModeNam())) {
            ToastUtil.show(mActivity, "请添加车型");
            return;
        }
        if (!checkImages(imgCar, "请上传车辆照片")) {
            return;
        }
        if (!checkImages(imgLicense, "请上传行驶证照片")) {
            return;
        }

        ApplyInfo.CarInfo info = carInfoOf(applyInfo);
        info.setCarImages(imgCar.getImages());
        info.setLicenseImages(imgLicense.getImages());
        info.setInsuranceImages(imgInsurance.getImages());
        applyInfo.setCarInfo(true);

        ToastUtil.showSuccess(mActivity, "保存成功");
        mActivity.finish();
    }

    @Override
    public void onPhotoTaken(Bitmap bitmap, String path, String tag) {
        if (CAR_TAG.equals(tag)) {
            addImage(imgCar, path, tag, CAR_CODE);
        } else if (LICENSE_TAG.equals(tag)) {
            addImage(imgLicense, path, tag, LICENSE_CODE);
        } else if (INSURANCE_TAG.equals(tag)) {
            addImage(imgInsurance, path, tag, INSURANCE_CODE);
        }
    }

    private static ApplyInfo.CarInfo carInfoOf(ApplyInfo applyInfo) {
        ApplyInfo.CarInfo info = applyInfo.getCarInfo();
        if (info == null) {
            info = new ApplyInfo.CarInfo();
            applyInfo.setCarInfo(info);
        }
        return info;
    }

    /**
     * Brand, class and model joined by spaces, e.g. "大众 朗逸 1.5L 自动舒适版"; "" when none.
     */
    private static String carModelText(ApplyInfo.CarInfo info) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{info.getBrandNam(), info.getClassNam(), info.getModeNam()}) {
            if (!StringUtil.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    @Override
    public int getHeaderLayoutRes() {
        return R.layout.fragment_car_info;
    }

    @Override
    public void onPickerRefresh() {

    }

    @Override
    public void initPickerData() {

    }
}
