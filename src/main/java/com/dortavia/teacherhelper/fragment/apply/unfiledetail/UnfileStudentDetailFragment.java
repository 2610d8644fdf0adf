/*
 * Shows an unfiled student application read from the arguments under "UNFILEINFO" and collects
 * contract photos for it. initViewOrData fills the labels through showDetail, which also keeps
 * barCode, and then prepares the contract image strip. A submit click runs startUpload, which
 * copies the strip's items into imageList and starts uploadImages. Each pass posts a batch of
 * unsent images through uploadFiles, and a successful response starts the next pass. When a pass
 * finds nothing left, submitFileStatus sends the status update, whose success posts an
 * ApplyChangedEvent and finishes the activity. Every failure resets the image statuses so that a
 * new submit resends them.
 */
package com.dortavia.teacherhelper.fragment.apply.unfiledetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.DialogUtil2;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.login.AesCrypto;
import com.dortavia.teacherhelper.event.ApplyChangedEvent;
import com.dortavia.teacherhelper.model.ImageItem;
import com.dortavia.teacherhelper.model.UnfileInfo;
import com.dortavia.teacherhelper.model.UploadParams;
import com.dortavia.teacherhelper.model.UserSession;
import com.dortavia.teacherhelper.fragment.basefragment.HP_Select_TakePhotoFragment;
import com.dortavia.teacherhelper.view.ImageLinearLayout;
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

public class UnfileStudentDetailFragment extends HP_Select_TakePhotoFragment {
    @Bind(R.id.tv_unfile_student_detail_time)
    TextView tvUnfileStudentDetailTime;
    @Bind(R.id.rly_item_my_unfile)
    LinearLayout rlyItemMyUnfile;
    @Bind(R.id.tv_item_my_unfile)
    TextView tvItemMyUnfile;
    @Bind(R.id.tv_item_my_unfile_student_detail_name)
    TextView tvItemMyUnfileStudentDetailName;
    @Bind(R.id.tv_item_my_unfile_student_detail_phone)
    TextView tvItemMyUnfileStudentDetailPhone;
    @Bind(R.id.tv_item_my_unfile_student_detail_money)
    TextView tvItemMyUnfileStudentDetailMoney;
    @Bind(R.id.tv_item_my_unfile_student_detail_term)
    TextView tvItemMyUnfileStudentDetailTerm;
    @Bind(R.id.tv_item_my_unfile_student_detail_term_money)
    TextView tvItemMyUnfileStudentDetailTermMoney;
    @Bind(R.id.tv_item_my_unfile_student_detail_channel)
    TextView tvItemMyUnfileStudentDetailChannel;
    @Bind(R.id.tv_item_my_unfile_student_detail_approval)
    TextView tvItemMyUnfileStudentDetailApproval;
    @Bind(R.id.lly_apply_detail_content)
    LinearLayout llyApplyDetailContent;
    @Bind(R.id.img_lly_unfile_student_contract)
    ImageLinearLayout imgLlyUnfileStudentContract;
    @Bind(R.id.lly_apply_detail_img_content)
    LinearLayout llyApplyDetailImgContent;
    @Bind(R.id.tv_unfile_detail_msg)
    TextView tvUnfileDetailMsg;
    @Bind(R.id.tv_unfile_detail_title_msg)
    TextView tvUnfileDetailTitleMsg;
    /**
     * Set from the arguments in showDetail. submitFileStatus reads its application number, so it
     * must be non-null by the time the upload chain ends.
     */
    UnfileInfo unfileInfo;
    /**
     * Snapshot of the contract strip's items, retaken on each submit. Upload passes mark entries
     * "update", and every failure path sets them back to "".
     */
    ArrayList<ImageItem> imageList;
    /**
     * Copied from unfileInfo in showDetail and sent inside the encrypted upload parameters. It
     * stays null if showDetail returned early.
     */
    private String barCode;
    Map<String, Object> params;

    /**
     * Image type keys. Of these, this class uses only idCardType, for the contract strip and in
     * onPhotoTaken.
     */
    public static String idCardType = "id_card";
    public static String driverLicenseType = "driver_license";
    public static String drivingLicenseType = "driving_license";
    public static String schoolPriceType = "school_price";
    public static String carPeopleType = "car_people";
    public static String schoolRelationshipType = "school_relationship";
    public static String bankCardType = "bank_card";
    /**
     * Used only for the multipart image uploads; the status update goes through the base class
     * request path instead.
     */
    private final OkHttpClient httpClient = new OkHttpClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS).build();


    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        imageList = new ArrayList<>();
        setTitle(true, "学员归档");
        showDetail();
        setupContractUpload();
    }

    /**
     * Returns early when there are no arguments or nothing is stored under "UNFILEINFO". In that
     * case the labels keep their layout text and barCode stays null.
     */
    void showDetail() {
        if (getArguments() == null) return;
        unfileInfo = (UnfileInfo) getArguments().getSerializable("UNFILEINFO");
        if (unfileInfo == null) {
            return;
        }

        tvUnfileStudentDetailTime.setText("申请时间：" + unfileInfo.getCreateTime());
        tvItemMyUnfileStudentDetailName.setText("学员姓名 ：" + unfileInfo.getName());
        try {
            String phone = unfileInfo.getCellphone();
            // The number is wrapped in a tel: link, and LinkMovementMethod makes that link
            // tappable. Any exception is swallowed so that the remaining labels are still filled.
            String text = "手机号码 ：<a href=tel:" + phone + ">" + phone + "</a>";
            tvItemMyUnfileStudentDetailPhone.setText(Html.fromHtml(text));
            tvItemMyUnfileStudentDetailPhone.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {

        }
        tvItemMyUnfileStudentDetailMoney.setText("分期金额 ：" + unfileInfo.getAmount() + "元");
        tvItemMyUnfileStudentDetailTerm.setText("分期期数 : " + unfileInfo.getTerm() + "期");
        tvItemMyUnfileStudentDetailTermMoney.setText("每期金额 ：" + unfileInfo.getTermLmt() + "元");
        tvItemMyUnfileStudentDetailChannel.setText("所属渠道 ：" + unfileInfo.getChannelForShort());
        tvItemMyUnfileStudentDetailApproval.setText("审批时间 ：" + unfileInfo.getExamineTime());
        // For status "040" the approval line is overwritten with the formatted loan date, so only
        // one of the two times is shown.
        if ("040".equals(unfileInfo.getStatus())) {
            tvItemMyUnfileStudentDetailApproval.setText("放款时间 ：" + StringUtil.formatDate(unfileInfo.getLoanDate()));
        }
        String msg = unfileInfo.getBackDesc();
        // An empty back description hides both the title view and the text view; otherwise both
        // are shown with the text.
        if (StringUtil.isEmpty(msg)) {
            tvUnfileDetailTitleMsg.setVisibility(View.GONE);
            tvUnfileDetailMsg.setVisibility(View.GONE);
        } else {
            tvUnfileDetailTitleMsg.setVisibility(View.VISIBLE);
            tvUnfileDetailMsg.setVisibility(View.VISIBLE);
            tvUnfileDetailMsg.setText(msg);
        }
        barCode = unfileInfo.getBarCode();
    }

    private void setupContractUpload() {

        imgLlyUnfileStudentContract.setText("请上传");
        setImageList(imgLlyUnfileStudentContract, null, idCardType);
    }

    @OnClick(R.id.btn_login_submit)
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_submit:
                startUpload();
                break;

        }

    }

    /**
     * A false result from checkImages stops the submit, and the prompt string goes to checkImages.
     * imageList is cleared and refilled from the strip on every submit, so changes made after a
     * failed attempt are picked up. runOnUiThread runs the block immediately when called on the UI
     * thread, as it is from this click handler.
     */
    private void startUpload() {
        if (!checkImages(imgLlyUnfileStudentContract, "请上传学车合同")) return;
        //必填图片
        imageList.clear();
        imageList.addAll(imgLlyUnfileStudentContract.getGrideData());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在上传图片...");
                mLoadingDialog.show();
                uploadImages();
            }
        });
    }

    /**
     * Posts one multipart form with the stored Authorization header. Every params entry, action
     * included, becomes a text part, and each file becomes a part named "files". If params has no
     * non-null "action", nothing is sent and no callback follows. OkHttp calls back on a
     * background thread, so UI work is posted with runOnUiThread.
     */
    public void uploadFiles(Map<String, String> params, List<File> files) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        if (params.containsKey("action") && (params.get("action") != null)) {
            String url = ApiConfig.buildUrl(params.get("action"));

            if (params != null) {
                for (String key : params.keySet()) {
                    builder.addFormDataPart(key, params.get(key));
                }
            }
            if (files != null) {
                for (File file : files) {
                    builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                }
            }
            MultipartBody multipartBody = builder.build();
            String auth = PrefUtil.getString(mActivity, "Authorization");
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .addHeader("Authorization", auth)
                    .url(url)
                    .post(multipartBody)
                    .build();
            try {
                httpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        DebugLog.log(e.toString());
                        if (mLoadingDialog != null) mLoadingDialog.dismiss();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (ImageItem imageItem : imageList) {
                                    imageItem.setStatus("");
                                }
                                ToastUtil.show(mActivity, "网络连接失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as a string. A responseCode of "000000" is
                        // treated as success; any other code ends the chain and shows the server's
                        // message.
                        String json = response.body().string();
                        DebugLog.log("onResponse: " + json);
                        String responseCode = JsonUtil.getString(json, "responseCode", "");
                        final String responseMsg = JsonUtil.getString(json, "responseMsg", "");
                        if ("000000".equals(responseCode)) {
                            // continue with the images that are still pending
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImages();
                                }
                            });
                        } else {
                            if (mLoadingDialog != null) mLoadingDialog.dismiss();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The next submit sends every image again.
                                    for (ImageItem imageItem : imageList) {
                                        imageItem.setStatus("");
                                    }
                                    ToastUtil.show(mActivity, responseMsg);
                                }
                            });

                        }
                    }
                });
            } catch (Exception e) {
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                DebugLog.log("Exception" + e.toString());
            }
        }
    }

    // Uploads the pending images in batches; once none are left the file status is submitted
    void uploadImages() {
        String imgCodes = null;
        List<File> files = new ArrayList<>();
        // The limit is checked after an item is added, so one pass collects up to uploadMaxNum + 1
        // = 10 files. With 12 pending items, the first pass sends indexes 0 to 9 and the next pass
        // sends 10 and 11.
        int uploadMaxNum = 9;
        int sumUpload = 0;

        int size = imageList.size();
        for (int i = 0; i < size; i++) {
            ImageItem imageItem = imageList.get(i);

            // An item is picked when it has an image path and isUpdate() is false. If a video path
            // is present, it replaces the image path as the file to send.
            if (!StringUtil.isEmpty(imageItem.getImgUrl()) && !imageItem.isUpdate()) {
                File file = null;
                if (!StringUtil.isEmpty(imageItem.getVideoUrl())) {
                    file = new File(imageItem.getVideoUrl());
                } else {
                    file = new File(imageItem.getImgUrl());
                }
                if (file != null) {
                    sumUpload = sumUpload + 1;
                    files.add(file);
                    // imgCodes lists the codes comma-separated, in the same order as files; items
                    // with codes A and then B give "A,B". It stays null when nothing was picked.
                    if (imgCodes == null) {
                        imgCodes = imageItem.getImgCode();
                    } else {
                        imgCodes = imgCodes + "," + imageItem.getImgCode();
                    }
                    imageItem.setStatus("update");
                    imageList.set(i, imageItem);
                }
            }
            if (sumUpload > uploadMaxNum) {
                break;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("action", "/erong-cfss-img/emp/cfss-image/upload.do");
        params.put("typeIdList", imgCodes);

        // The upload metadata is serialized to JSON and encrypted to hex by AesCrypto. If
        // encryption throws, this pass shows an error and sends nothing.
        UploadParams uploadParams = new UploadParams();
        uploadParams.setUserid(PrefUtil.getString(mActivity, "userId"));
        uploadParams.setUsername(UserSession.getLoginUser().getUsername());
        uploadParams.setOrganization("1");
        uploadParams.setBarcode(barCode);
        uploadParams.setDoctypeid("800");
        uploadParams.setBa(UserSession.getUserId());
        String json = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(uploadParams);

        String requestParameter = "";
        try {
            requestParameter = AesCrypto.encryptHex(json);
        } catch (Exception e) {
            ToastUtil.showError(mActivity, "加密出错");
            return;
        }
        params.put("requestParameter", requestParameter);

        // With files, the batch is posted, and a successful response calls this method again. With
        // none left, the dialog is dismissed and the status update starts. The chain therefore
        // ends only on a pass that finds nothing to send, or on a failure.
        if (files != null && files.size() > 0) {
            uploadFiles(params, files);
        } else {
            mLoadingDialog.dismiss();
            submitFileStatus();
        }
    }

    /**
     * A new dialog is created only when none exists, so after uploads the dialog object made in
     * startUpload is shown again. The outcome of requestDoDialog is handled in onNetSuccess or
     * onNetFailed when the request tag equals TAG_DO_DIALOG.
     */
    void submitFileStatus() {
        if (mLoadingDialog == null)
            mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
        mLoadingDialog.show();
        params = new HashMap<>();
        params.put("action", "/erong-cfss-phss/aps/driving/updateFileStatus");
        params.put("userId", UserSession.getUserId());
        params.put("fileStatus", "02");
        params.put("applyNo", unfileInfo.getAppNo());
        params.put("userType", "2");
        requestDoDialog(params);
    }


    /**
     * Only photos of idCardType, the type the contract strip was set up with, are added, using the
     * code "500108-500-1". Photos of other types are ignored.
     */
    @Override
    public void onPhotoTaken(Bitmap bitmap, String saveImgPath, String imgType) {

        if (idCardType.equals(imgType)) {
            addImage(imgLlyUnfileStudentContract, saveImgPath, imgType, "500108-500-1");
        }

    }

    /**
     * When the status request succeeds, subscribers are notified through an ApplyChangedEvent and
     * the hosting activity is finished.
     */
    @Override
    public void onNetSuccess(Request request, JSONObject responseJson) {
        super.onNetSuccess(request, responseJson);
        Object tag = request.getTag();
        if (TAG_DO_DIALOG.equals(tag)) {
            ToastUtil.showSuccess(mActivity, "资料补录成功");
            EventBus.getDefault().post(new ApplyChangedEvent());
            mActivity.finish();
        }
    }

    /**
     * A failed status request resets every image status, so the next submit uploads all images
     * again; a null or empty list needs no reset.
     */
    @Override
    public void onNetFailed(Request request, VolleyError error) {
        super.onNetFailed(request, error);
        Object tag = request.getTag();
        if (TAG_DO_DIALOG.equals(tag)) {
            if (imageList == null || imageList.isEmpty()) return;
            for (ImageItem imageItem : imageList) {
                imageItem.setStatus("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public int getHeaderLayoutRes() {
        return R.layout.fragment_unfile_student_detail_msg;
    }

    /**
     * This screen uses no picker, so both picker hooks do nothing.
     */
    @Override
    public void onPickerRefresh() {

    }

    @Override
    public void initPickerData() {

    }

    @Override
    protected int getBottomRes() {
        return R.layout.btn_bottom;
    }
}
