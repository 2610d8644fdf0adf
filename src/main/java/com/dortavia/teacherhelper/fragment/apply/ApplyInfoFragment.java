/*
 * Screen that shows which of a loan application's three sections (customer, loan, car) are
 * complete, and that saves or submits the application held in BaseApplication.currentApplyInfo.
 * Submitting runs a chain: requestBarcode fetches a barcode, onNetSuccess collects image copies
 * and starts uploadImages, each successful upload calls uploadImages again for the next batch, and
 * when none remain submitApplication sends the data. A successful submit deletes the local draft.
 * Drafts are stored as one JSON list under the preference key "loanApplyInfo". The back key
 * compares the current data's JSON with a snapshot and offers to save only when they differ.
 */
package com.dortavia.teacherhelper.fragment.apply;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.base.HP_ScrollFragment;
import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.page.PageConfig;
import com.dortavia.dortavia_lib.lib.page.PageListener;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.DialogUtil2;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.login.AesCrypto;
import com.dortavia.teacherhelper.dialog.DefaultDialog;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.fragment.apply.carinfo.CarInfoFragment;
import com.dortavia.teacherhelper.fragment.apply.customerinfo.CustomerInfoFragment;
import com.dortavia.teacherhelper.fragment.apply.loaninfo.LoanInfoFragment;
import com.dortavia.teacherhelper.model.ApplyInfo;
import com.dortavia.teacherhelper.model.ImageItem;
import com.dortavia.teacherhelper.model.UploadParams;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ApplyInfoFragment extends HP_ScrollFragment implements PageConfig, PageListener {

    @Bind(R.id.iv_apply_info_customer)
    ImageView ivApplyInfoCustomer;
    @Bind(R.id.iv_apply_info_loan)
    ImageView ivApplyInfoLoan;
    @Bind(R.id.iv_apply_info_car)
    ImageView ivApplyInfoCar;
    @Bind(R.id.btn_login_submit)
    Button btnLoginSubmit;
    /**
     * Shown by handleBackPressed when the data changed; OK saves, which also finishes the
     * activity, and Cancel finishes without saving.
     */
    private DefaultDialog exitDialog;
    /**
     * Set by refreshCompletionIcons; the submit button starts the upload chain only while this is
     * true.
     */
    private boolean allInfoComplete = false;
    /**
     * Barcode read from the getBarCode.do reply, or "" when the reply lacks it; it goes into every
     * upload's encrypted parameters and onto the main debtor info before submit.
     */
    private String barcode;
    /**
     * Flattened copies of every section's images, built by collectImages; uploadImages marks
     * entries as it sends them, so each batch carries on where the last one stopped.
     */
    private ArrayList<ImageItem> imageList;

    /**
     * Checked after each file is added, and the loop breaks once the count exceeds it: the tenth
     * file makes the count 10 > 9, so a batch holds at most ten files.
     */
    private final int MAX_UPLOAD_AMOUNT = 9;

    /**
     * One client is reused for every upload batch.
     */
    private final OkHttpClient httpClient = new OkHttpClient().newBuilder().connectTimeout(15, TimeUnit
            .SECONDS).build();// 设置超时时间15秒



    @Override
    protected void initViewOrData() {
        super.initViewOrData();

        mTitleBar.setTitle(true, getString(R.string.apply_info_title));

        exitDialog = new DefaultDialog(mActivity);
        exitDialog.setTitle("是否保存此申请信息");

        exitDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveApplyInfo finishes the activity itself, so only the dismiss is left here.
                saveApplyInfo();
                if (exitDialog != null) exitDialog.dismiss();
            }
        });

        exitDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel writes nothing to preferences; the edits remain only in
                // BaseApplication.currentApplyInfo.
                mActivity.finish();
                if (exitDialog != null) exitDialog.dismiss();
            }
        });

        // Run here as well as in onResume, so the icons and allInfoComplete are set before the
        // first click.
        refreshCompletionIcons();

        // Snapshot compared in handleBackPressed. It must use the same Gson configuration as that
        // method, or unchanged data would compare unequal; it is taken after the work number is
        // filled in above, which is no change of the user's.
        if(BaseApplication.currentApplyInfo != null) {
            BaseApplication.originalJson = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(BaseApplication.currentApplyInfo);
        }
    }


    /**
     * Inserts or replaces the current application in the stored draft list, matched by appNo. The
     * list is reloaded from preferences rather than taken from memory. The entry with the same
     * appNo is replaced in place, or the last one if several match, since the loop doesn't stop at
     * the first; otherwise the application is appended. Example: stored appNos [A, B, C] and
     * current B give [A, B', C]. currentApplyInfo must be non-null, as getAppNo is called on it.
     */
    void saveApplyInfo() {

        BaseApplication.applyInfoList = JsonUtil.parseList(PrefUtil.getString(mActivity, "loanApplyInfo"), ApplyInfo.class);

        // A null result is replaced by an empty list, so the first save stores a one-element list.
        if (BaseApplication.applyInfoList == null) {
            BaseApplication.applyInfoList = new ArrayList<>();
        }

            int deletePosition = -1;
            for (int i = 0; i < BaseApplication.applyInfoList.size(); i++) {
                ApplyInfo info = BaseApplication.applyInfoList.get(i);
                if (BaseApplication.currentApplyInfo.getAppNo().equals(info.getAppNo())) {
                    deletePosition = i;
                }
            }
            if(deletePosition >= 0){
                BaseApplication.applyInfoList.remove(deletePosition);
                BaseApplication.applyInfoList.add(deletePosition, BaseApplication.currentApplyInfo);
            }else{
                BaseApplication.applyInfoList.add(BaseApplication.currentApplyInfo);
            }


        // Uses the same Gson configuration as deleteApplication and the snapshot, so the stored
        // format stays the same.
        String json = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(BaseApplication.applyInfoList);

        PrefUtil.putString(mActivity, "loanApplyInfo", json);

        ToastUtil.showSuccess(mActivity, "信息保存成功");

        // Posted after the preference write, so any subscriber that reloads the list already sees
        // the new entry.
        EventBus.getDefault().post(new ApplyChangedEvent());

        mActivity.finish();
    }

    /**
     * Starts the submit chain; the reply reaches onNetSuccess, which reads the barcode and begins
     * the image uploads. The same path is put under both "action" and "get".
     */
    void requestBarcode() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "/example-cfss-img/emp/cfss-image/getBarCode.do");
        map.put("get", "/example-cfss-img/emp/cfss-image/getBarCode.do");
        map.put("appid", "app");
        requestShowDialog(map);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject clientResult) {
        super.onNetSuccess(request, clientResult);

        // Two requests end here and are told apart by tag: the TAG_DIALOG branch reads the barcode
        // and starts uploading, and the TAG_DO_DIALOG branch handles the final submit.
        if (TAG_DIALOG.equals(request.getTag())) {
            // responseData holds a JSON string; a missing barcode yields "", which is still used
            // for the uploads.
            barcode = JsonUtil.getString(clientResult.optString("responseData"), "barcode", "");
            // The dialog and the upload loop start on the UI thread. The loading dialog stays open
            // across all batches and is closed by uploadImages when nothing is left, or by an
            // upload error.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在上传图片...");
                    mLoadingDialog.show();
                    collectImages();
                    uploadImages();
                }
            });

        }else if(TAG_DO_DIALOG.equals(request.getTag())) {
            ToastUtil.showSuccess(mActivity, "进件成功");
            // The submitted draft is removed from memory and preferences before the event is
            // posted, so a subscriber that reloads no longer finds it.
            deleteApplication(BaseApplication.currentApplyInfo.getAppNo());
            EventBus.getDefault().post(new ApplyChangedEvent());
            mActivity.finish();
        }


    }

    /**
     * Removes entries matching the given appNo from BaseApplication.applyInfoList as held in
     * memory, then rewrites preferences from that list. Unlike saveApplyInfo it does not reload
     * the list first, so the list must be non-null. A match also clears currentApplyInfo.
     */
    void deleteApplication(String deleteNo) {
        for (int i = 0; i < BaseApplication.applyInfoList.size(); i++) {
            if (deleteNo.equals(BaseApplication.applyInfoList.get(i).getAppNo())) {
                BaseApplication.applyInfoList.remove(i);
                BaseApplication.currentApplyInfo = null;
            }
        }

        String json = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(BaseApplication.applyInfoList);

        PrefUtil.putString(mActivity, "loanApplyInfo", json);
    }

    /**
     * Flattens the images into imageList in a fixed order: main debtor (ID card, house, income,
     * bank card, other), then loan (contract, payroll, repayment), then car (car, license,
     * insurance). A section that is absent is skipped. This order sets both the upload order and
     * the order of codes in typeIdList.
     */
    void collectImages() {

        ArrayList<ImageItem> allImages = new ArrayList<>();

        ApplyInfo.MainDebitInfo mainDebitInfo = BaseApplication.currentApplyInfo.getMainDebitInfo();

        if (mainDebitInfo != null) {
            allImages.addAll(mainDebitInfo.getIdCardImages());
            allImages.addAll(mainDebitInfo.getHouseImages());
            allImages.addAll(mainDebitInfo.getIncomeImages());
            allImages.addAll(mainDebitInfo.getBankCardImages());
            allImages.addAll(mainDebitInfo.getOtherImages());
        }

        ApplyInfo.LoanInfo loanInfo = BaseApplication.currentApplyInfo.getLoanInfo();
        if (loanInfo != null) {
            allImages.addAll(loanInfo.getContractImages());
            allImages.addAll(loanInfo.getPayrollImages());
            allImages.addAll(loanInfo.getRepaymentImages());
        }

        ApplyInfo.CarInfo carInfo = BaseApplication.currentApplyInfo.getCarInfo();
        if (carInfo != null) {
            allImages.addAll(carInfo.getCarImages());
            allImages.addAll(carInfo.getLicenseImages());
            allImages.addAll(carInfo.getInsuranceImages());
        }

        imageList = new ArrayList<>();

        // New ImageItem objects are built from the URL, type, video URL and code, so the status
        // set during upload lands on these copies and not on the items stored in the application.
        for (ImageItem item : allImages) {
            imageList.add(new ImageItem(item.getImgUrl(), item.getImgType(), item.getVideoUrl(), item.getImgCode()));
        }
    }


    /**
     * Sends the next batch or, when nothing is left, submits. Each call rescans imageList from the
     * start, taking items that have a non-empty image URL and for which isUpdate() is false. Each
     * item taken is marked with setStatus("update"), and after a successful response uploadFiles
     * calls this again. Example, if isUpdate() is true for marked items: 23 pending images go in
     * batches of 10, 10 and 3, and the fourth call finds none and calls submitApplication.
     */
    void uploadImages() {

        List<File> uploadFiles = new ArrayList<>();
        String uploadTypeId = null;
        int addedImages = 0;

        //find pic
        for (int i = 0, len = imageList.size(); i < len; i++) {
            ImageItem item = imageList.get(i);

            if (!StringUtil.isEmpty(item.getImgUrl()) && !item.isUpdate()) {
                File pictureFile;
                // A video item uploads the file at its video URL; any other item uses its image
                // URL as the file path.
                if (!StringUtil.isEmpty(item.getVideoUrl())) {
                    pictureFile = new File(item.getVideoUrl());
                } else {
                    pictureFile = new File(item.getImgUrl());
                }

                if (pictureFile != null) {
                    uploadFiles.add(pictureFile);

                    // typeIdList pairs with the files by position: the codes are joined by commas
                    // in file order, so codes 1, 2 and 3 give "1,2,3".
                    if (uploadTypeId == null) {
                        uploadTypeId = item.getImgCode();
                    } else {
                        uploadTypeId = uploadTypeId + "," + item.getImgCode();
                    }

                    // Marked before the server answers. If the upload then fails, these items stay
                    // marked until collectImages rebuilds the list on the next submit.
                    item.setStatus("update");
                    imageList.set(i, item);

                    addedImages++;
                }
            }

            // files go up in batches; the next batch starts after the server answers
            if (addedImages > MAX_UPLOAD_AMOUNT) break;
        }


        //bulid params
        Map<String, String> map = new HashMap<>();
        map.put("action", "/example-cfss-img/emp/cfss-image/upload.do");
        // Stays null when no file was taken; that case returns below before anything is sent.
        map.put("typeIdList", uploadTypeId);

        UploadParams uploadParams = new UploadParams();
        uploadParams.setUserid(PrefUtil.getString(mActivity, "userId"));
        uploadParams.setUsername(PrefUtil.getString(mActivity, "userName"));
        uploadParams.setOrganization("1");
        uploadParams.setBarcode(barcode);
        uploadParams.setDoctypeid("100");
        uploadParams.setBa(BaseApplication.currentApplyInfo.getAppNo());

        String uploadParamJson = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(uploadParams);

        try {
            // The upload parameters travel as hex of AES-encrypted JSON. If encryption throws, a
            // warning is shown and the chain stops here.
            map.put("requestParameter", AesCrypto.encryptHex(uploadParamJson));
        } catch (Exception e) {
            ToastUtil.showWarning(mActivity, "加密出错");
            return;
        }

        // No file in this round means every image has gone up, or there were none, so the loading
        // dialog closes and the application data is submitted.
        if (uploadFiles != null && uploadFiles.size() <= 0) {
            mLoadingDialog.dismiss();
            submitApplication();
            return;
        }

        uploadFiles(map, uploadFiles);
    }


    /**
     * Posts one multipart form to ApiConfig.buildUrl(action), with the Authorization header read
     * from preferences. Each map entry becomes a text part, and each file becomes a part named
     * "files" under its own file name. The call is asynchronous and its callbacks run off the UI
     * thread, hence runOnUiThread for the toasts and for the next uploadImages.
     */
    public void uploadFiles(Map<String, String> map, List<File> files) {
        String action = map.get("action");

        if (map != null && map.containsKey("action") && action != null) {

            String url = ApiConfig.buildUrl(action);
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (String key : map.keySet()) {
                builder.addFormDataPart(key, map.get(key));
            }

            if (files != null) {
                for (File file : files) {
                    builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                }
            }

            MultipartBody requestBody = builder.build();

            String auth = PrefUtil.getString(mActivity, "Authorization");

            okhttp3.Request request = new okhttp3.Request.Builder()
                    .addHeader("Authorization", auth)
                    .url(url)
                    .post(requestBody)
                    .build();
            try {
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        DebugLog.log(e.toString());
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(mActivity, "网络连接失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String body = response.body().string();
                        DebugLog.log("onResponse: " + body);


                        // Only responseCode "000000" counts as success. Any other, including a
                        // missing code read as "", shows the server's responseMsg, closes the
                        // dialog and ends the chain without submitting.
                        final String responseCode = JsonUtil.getString(body, "responseCode", "");
                        final String msg = JsonUtil.getString(body, "responseMsg", "");

                        if (!"000000".equals(responseCode)) {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(mActivity, msg);
                                }
                            });
                            return;
                        }

                        // On success the next batch is sent, and that call submits when nothing is
                        // left.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImages();
                            }
                        });
                    }
                });

            } catch (Exception e) {
                // Covers an exception thrown while enqueuing the call; it is only logged, with no
                // toast.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                DebugLog.log("Exception" + e.toString());
            }
        }
    }


    @OnClick({R.id.iv_apply_info_customer, R.id.iv_apply_info_loan, R.id.iv_apply_info_car,
            R.id.btn_login_submit})
    void OnClick(View v) {
        // The loan and car screens open with the value of enableEventBus(); the customer screen
        // uses the plain start.
        switch (v.getId()) {
            case R.id.iv_apply_info_customer:
                CommonActivity.start(mActivity, CustomerInfoFragment.class);
                break;
            case R.id.iv_apply_info_loan:
                CommonActivity.startWithEventBus(mActivity, LoanInfoFragment.class, enableEventBus());
                break;
            case R.id.iv_apply_info_car:
                CommonActivity.startWithEventBus(mActivity, CarInfoFragment.class, enableEventBus());
                break;
            case R.id.btn_login_submit:
                // Submit starts only once refreshCompletionIcons has marked all three sections
                // complete.
                if (!allInfoComplete) {
                    ToastUtil.showWarning(mActivity, "请先完善资料");
                } else {
                    requestBarcode();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every return to this screen, so the icons and allInfoComplete reflect any
        // change made to currentApplyInfo while it was hidden.
        refreshCompletionIcons();
    }

    /**
     * Sets allInfoComplete to the AND of the section checks and swaps each icon between its
     * section drawable and the shared incomplete drawable. The customer section needs three flags
     * (main info, contact list, bank info); loan and car need one each. Example: all flags true
     * except isCarInfo shows two section icons and one incomplete icon, and leaves allInfoComplete
     * false.
     */
    void refreshCompletionIcons() {
        allInfoComplete = true;

        // Returns before touching any icon when the views are not bound or there is no current
        // application.
        if(ivApplyInfoCar == null) return;
        if(BaseApplication.currentApplyInfo == null) return;

        // An empty work number is filled from the "work_number" preference.
        if(StringUtil.isEmpty(BaseApplication.currentApplyInfo.getWorkNum())){
            BaseApplication.currentApplyInfo.setWorkNum(PrefUtil.getString(mActivity, "work_number"));
        }

        ApplyInfo applyInfo = BaseApplication.currentApplyInfo;


        if (applyInfo.isMainInfo() && applyInfo.isContactList() && applyInfo.isBankInfo()) {
            ivApplyInfoCustomer.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ico_apply_info_customer));
        } else {
            allInfoComplete = false;
            ivApplyInfoCustomer.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ico_apply_info_uncomplete));
        }

        if (applyInfo.isLoanInfo()) {
            ivApplyInfoLoan.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ico_apply_info_loan));
        } else {
            allInfoComplete = false;
            ivApplyInfoLoan.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ico_apply_info_uncomplete));
        }

        if (applyInfo.isCarInfo()) {
            ivApplyInfoCar.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ico_apply_info_car));
        } else {
            allInfoComplete = false;
            ivApplyInfoCar.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ico_apply_info_uncomplete));
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_apply_info;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * No pull-to-refresh on this screen.
     */
    @Override
    public boolean isSwipeRefreshEnabled() {
        return false;
    }


    /**
     * Builds the final request from currentApplyInfo and sends it with requestDoDialog. Its reply
     * is handled in the TAG_DO_DIALOG branches of onNetSuccess and onNetFailed.
     */
    void submitApplication() {
        mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在提交信息...");

        Map<String, Object> params = new HashMap<>();

        // The barcode from requestBarcode goes onto the main debtor info, which is sent below;
        // onNetFailed clears it again if the submit fails.
        BaseApplication.currentApplyInfo.getMainDebitInfo().setBarcode(barcode);

        ApplyInfo.MainDebitInfo mainDebitInfo = BaseApplication.currentApplyInfo.getMainDebitInfo();
        ApplyInfo.BankInfo bankInfo = BaseApplication.currentApplyInfo.getBankInfo();

        // The bank details are copied onto the main debtor info, which is what gets sent; the bank
        // info object itself is not put in params.
        if (mainDebitInfo != null && bankInfo != null) {
            mainDebitInfo.setBankCode(bankInfo.getBankCode());
            mainDebitInfo.setBankName(bankInfo.getBankName());
            mainDebitInfo.setBankBranch(bankInfo.getBankBranch());
            mainDebitInfo.setAccountName(bankInfo.getAccountName());
            mainDebitInfo.setAccountNo(bankInfo.getAccountNo());
            mainDebitInfo.setAccountType(bankInfo.getAccountType());
            mainDebitInfo.setOpenProvince(bankInfo.getOpenProvince());
            mainDebitInfo.setOpenCity(bankInfo.getOpenCity());
        }


        // Only borrowers that match the chosen options are sent: type "G" entries when
        // isGuarantee() is true, and type "B" entries when isGroup() is true. Each entry included
        // gets the work number and the data flag "N". Example: entries G, B, G with only
        // isGuarantee() true send the two G entries.
        List<ApplyInfo.GuaBorrowerInfo> guaBorrowerInfoList = new ArrayList<>();

        if(BaseApplication.currentApplyInfo.getGuaBorList() != null) {
            for (ApplyInfo.GuaBorrowerInfo info : BaseApplication.currentApplyInfo.getGuaBorList()) {

                if(BaseApplication.currentApplyInfo.isGuarantee()) {
                    if ("G".equals(info.getBorrowerType())) {
                        info.setWorkNumber(PrefUtil.getString(mActivity, "work_number"));
                        info.setDataFlag("N");
                        guaBorrowerInfoList.add(info);
                    }
                }

                if(BaseApplication.currentApplyInfo.isGroup()) {
                    if ("B".equals(info.getBorrowerType())) {
                        info.setWorkNumber(PrefUtil.getString(mActivity, "work_number"));
                        info.setDataFlag("N");
                        guaBorrowerInfoList.add(info);
                    }
                }
            }
        }

        ApplyInfo.LoanInfo loanInfo =  BaseApplication.currentApplyInfo.getLoanInfo();
        // The loan info carries the work number from preferences and the application number.
        loanInfo.setWorkNumber(PrefUtil.getString(mActivity, "work_number"));
        loanInfo.setAppNo(BaseApplication.currentApplyInfo.getAppNo());

        params.put("mainDebitInfo", mainDebitInfo);

        params.put("guaBorList", guaBorrowerInfoList);
        params.put("contactList", BaseApplication.currentApplyInfo.getContactList());
        params.put("loanInfo", loanInfo);
        params.put("carInfo", BaseApplication.currentApplyInfo.getCarInfo());
        params.put("loanRatioInfo", BaseApplication.currentApplyInfo.getLoanRatioInfo());

        params.put("action", "/example-cfss-aps/aps/lk/loanApply");

        requestDoDialog(params);
    }

    @Override
    public void onNetFailed(Request request, VolleyError netError){
        super.onNetFailed(request, netError);
        // Only a failed submit clears the barcode, so a later save or submit doesn't carry the
        // barcode of the failed attempt; pressing submit again requests a new one.
        if(TAG_DO_DIALOG.equals(request.getTag())){
           BaseApplication.currentApplyInfo.getMainDebitInfo().setBarcode("");
        }
    }



    @Override
    public void handleBackPressed() {

        // Compared against the snapshot taken in initViewOrData. Identical JSON means nothing
        // changed, so the screen closes without asking.
        String currentJson = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(BaseApplication.currentApplyInfo);

        if(BaseApplication.originalJson.equals(currentJson)){
            mActivity.finish();
        }else {
            if (exitDialog == null) exitDialog = new DefaultDialog(mActivity);
            exitDialog.show();
        }
    }
}
