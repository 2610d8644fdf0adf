/*
 * Shows one archive application passed in through the fragment arguments and lets the user attach
 * two groups of photos. Those photos are uploaded in batches, and then the application's file
 * status is updated. initViewOrData fills the text views from the UnfileInfo and prepares both
 * image groups; photos that are taken come back through onPhotoTaken, whose tag picks the group
 * and an image code. Submit runs validateAndSubmit, which collects both groups into imageItems and
 * starts prepareUpload; prepareUpload and uploadFiles then call each other, sending at most ten
 * files per multipart request until none are left, and finally updateFileStatus sends the status
 * request whose result arrives in onNetSuccess or onNetFailed. A batched item gets the status
 * "update", and the failure callbacks clear that status again on all items.
 */
package com.dortavia.teacherhelper.fragment.apply.unfiledetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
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
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.log.DebugLog;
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
import com.dortavia.teacherhelper.dialog.CaseDialog;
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

/**
 * @描述 学员归档详情页面
 */
public class UnfileOtherDetailFragment extends HP_Select_TakePhotoFragment {
    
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
    
    @Bind(R.id.img_lly_unfile_student_payment)
    ImageLinearLayout imgLlyUnfileStudentPayment;
    
    @Bind(R.id.img_lly_unfile_student_driving_test)
    ImageLinearLayout imgLlyUnfileStudentDrivingTest;
    
    @Bind(R.id.tv_unfile_detail_msg)
    TextView tvUnfileDetailMsg;
    
    /**
     * Assigned in fillDetail from the "UNFILEINFO" argument. updateFileStatus later reads the
     * application number from it.
     */
    UnfileInfo unfileInfo;
    
    /**
     * Rebuilt on every call to updateFileStatus and handed to requestDoDialog.
     */
    Map<String, Object> requestParams;
    @Bind(R.id.lly_apply_detail_img_content)
    LinearLayout llyApplyDetailImgContent;
    /**
     * 需要上传到服务器的 照片集合
     */
    ArrayList<ImageItem> imageItems;
    /**
     * Copied from unfileInfo in fillDetail and written into the encrypted parameters of every
     * upload batch. It stays null if the arguments carry no UnfileInfo.
     */
    private String barCode;
    @Bind(R.id.tv_unfile_detail_title_msg)
    TextView tvUnfileDetailTitleMsg;
    
    /**
     * 身份证
     */
    public static String idCardKey = "id_card";
    
    /**
     * 证件驾驶证
     */
    public static String driverLicenseKey = "driver_license";
    
    /**
     * 行驶证
     */
    public static String drivingLicenseKey = "driving_license";
    
    /**
     * 学费
     */
    public static String schoolPriceKey = "school_price";
    
    public static String carPeopleKey = "car_people";
    
    public static String schoolRelationshipKey = "school_relationship";
    
    /**
     * 银行卡
     */
    public static String bankCardKey = "bank_card";
    
    /**
     * imageItems is created before the views are filled, so validateAndSubmit and the upload
     * callbacks always find a list to work on.
     */
    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        
        imageItems = new ArrayList<>();
        setTitle(true, "学员归档");
        
        // 填充详情
        fillDetail();
        
        // 设置上传照片相关组件
        setupImageViews();
    }
    
    /**
     * 填充详情
     */
    void fillDetail() {
        // Without arguments, or without an UnfileInfo among them, every text view keeps its layout
        // default and barCode stays null.
        if (getArguments() == null) {
            return;
        }
        
        unfileInfo = (UnfileInfo) getArguments().getSerializable("UNFILEINFO");
        
        if (unfileInfo == null) {
            return;
        }
        
        // 申请时间
        tvUnfileStudentDetailTime.setText("申请时间：" + unfileInfo.getCreateTime());
        
        // 学员姓名
        tvItemMyUnfileStudentDetailName.setText("学员姓名 ：" + unfileInfo.getName());
        
        // 手机号码
        
        try {
            // The number is shown as a tel: link. If getCellphone returns 123, the view shows
            // "手机号码 ：123", with 123 linked to tel:123.
            String cellphoneText = unfileInfo.getCellphone();
            String phoneHtml = "手机号码 ：<a href=tel:" + cellphoneText + ">" + cellphoneText + "</a>";
            tvItemMyUnfileStudentDetailPhone.setText(Html.fromHtml(phoneHtml));
            // A TextView only reacts to taps on HTML links once LinkMovementMethod is set.
            tvItemMyUnfileStudentDetailPhone.setMovementMethod(LinkMovementMethod.getInstance());
            
        } catch (Exception e) {
        
        }
        
        // 备注
        String backDesc = unfileInfo.getBackDesc();
        // The backDesc title and the backDesc message are hidden or shown together, so the title
        // never appears without its text.
        if (StringUtil.isEmpty(backDesc)) {
            // 没有备注时隐藏备注
            tvUnfileDetailTitleMsg.setVisibility(View.GONE);
            tvUnfileDetailMsg.setVisibility(View.GONE);
            
            
        } else {
            // 显示备注
            tvUnfileDetailTitleMsg.setVisibility(View.VISIBLE);
            tvUnfileDetailMsg.setVisibility(View.VISIBLE);
            tvUnfileDetailMsg.setText(backDesc);
        }
        
        // 分期金额
        tvItemMyUnfileStudentDetailMoney.setText("分期金额 ：" + unfileInfo.getAmount() + "元");
        
        // 期数
        tvItemMyUnfileStudentDetailTerm.setText("分期期数 : " + unfileInfo.getTerm() + "期");
        
        // 每期金额
        tvItemMyUnfileStudentDetailTermMoney.setText("每期金额 ：" + unfileInfo.getTermLmt() + "元");
        
        // 所属渠道
        tvItemMyUnfileStudentDetailChannel.setText("所属渠道 ：" + unfileInfo.getChannelForShort());
        
        // 审批时间
        tvItemMyUnfileStudentDetailApproval.setText("审批时间 ：" + unfileInfo.getExamineTime());
        
        // 状态为 040 时显示放款时间
        if ("040".equals(unfileInfo.getStatus())) {
            // Status "040" overwrites the approval line that was just set, so this one view shows
            // either the review time or the formatted loan date.
            tvItemMyUnfileStudentDetailApproval.setText("放款时间 ：" + StringUtil.formatDate(unfileInfo.getLoanDate()));
        }
        
        
        barCode = unfileInfo.getBarCode();
        
    }
    
    /**
     * 设置上传照片相关组件
     */
    private void setupImageViews() {
        // Both groups are labelled and styled here. Their tags are registered through
        // setImageList, using the same keys that onPhotoTaken compares against.
        imgLlyUnfileStudentPayment.setText("请上传");
        imgLlyUnfileStudentDrivingTest.setText("请上传");
        
        // 第一个标题和样式
        imgLlyUnfileStudentPayment.getLer_img_title().getLabel1().setText("(需加盖驾校公章或财务章)");
        imgLlyUnfileStudentPayment.getLer_img_title().getLabelTv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        imgLlyUnfileStudentPayment.getLer_img_title().getLabel1().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        
        // 第二个标题和样式
        imgLlyUnfileStudentDrivingTest.getLer_img_title().getLabelTv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        imgLlyUnfileStudentDrivingTest.getLer_img_title().getLabel1().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        imgLlyUnfileStudentDrivingTest.getLer_img_title().getLabel1().setTextColor(getActivity().getResources().getColor(R.color.color_2e89de));
        imgLlyUnfileStudentDrivingTest.getLer_img_title().getLabel1().setText(Html.fromHtml("<font color=\"#999999\">(</font>示例<font color=\"#999999\">|二选一)</font>"));
        // Tapping the second group's label opens CaseDialog, which is why the label text is styled
        // like a link.
        imgLlyUnfileStudentDrivingTest.getLer_img_title().getLabel1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CaseDialog(mActivity).show();
                
            }
        });
        
        setImageList(imgLlyUnfileStudentPayment, null, idCardKey);
        setImageList(imgLlyUnfileStudentDrivingTest, null, driverLicenseKey);
    }
    
    /**
     * Only the submit button is bound to this handler, and the id check lets through only that
     * button.
     */
    @OnClick(R.id.btn_login_submit)
    void OnClick(View view) {
        if (view.getId() == R.id.btn_login_submit) {
            validateAndSubmit();
        }
    }
    
    /**
     * 验证 与提交
     */
    private void validateAndSubmit() {
        // The groups are checked in order, and the first empty group stops submission with its own
        // message, so at most one toast is shown.
        if (!checkImages(imgLlyUnfileStudentPayment, "学车付款收据不能为空")) {
            return;
        }
        
        if (!checkImages(imgLlyUnfileStudentDrivingTest, "学员驾驶考试预约截图不能为空")) {
            return;
        }
        
        // 将所有集合中的图片添加到一起
        imageItems.clear();
        imageItems.addAll(imgLlyUnfileStudentPayment.getGrideData());
        imageItems.addAll(imgLlyUnfileStudentDrivingTest.getGrideData());
        
        // The loading dialog is created and shown before prepareUpload runs, because the upload
        // callbacks and prepareUpload dismiss this same dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在上传图片...");
                mLoadingDialog.show();
                prepareUpload();
            }
        });
    }
    
    
    /**
     * Only the connect timeout is set, to 15 seconds. Read and write timeouts keep OkHttp's
     * defaults.
     */
    private final OkHttpClient httpClient = new OkHttpClient().newBuilder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .build();
    
    /**
     * Builds one multipart POST from the form fields and files and sends it asynchronously. On
     * success the callback calls prepareUpload again, which either sends the next batch or, once
     * nothing is left, moves on to updateFileStatus.
     */
    public void uploadFiles(Map<String, String> par, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        
        // Without an "action" entry no request is built at all.
        if (!par.containsKey("action") || par.get("action") == null) {
            return;
        }
        String url = ApiConfig.buildUrl(par.get("action"));
        
        if (par != null) {
            // Every entry is copied as a form field, including "action" itself next to the URL
            // built from it.
            for (String keyName : par.keySet()) {
                builder.addFormDataPart(keyName, par.get(keyName));
            }
        }
        
        
        if (files != null) {
            for (File file : files) {
                // All files share the part name "files" and keep their own file names. Their order
                // matches the comma-joined typeIdList.
                builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }
        
        MultipartBody requestBody = builder.build();
        // The Authorization header value is read from preferences every time a batch is sent.
        final String auth = PrefUtil.getString(mActivity, "Authorization");
        
        final okhttp3.Request request = new okhttp3.Request.Builder()
                .addHeader("Authorization", auth)
                .url(url)
                .post(requestBody)
                .build();
        
        try {
            // OkHttp runs these callbacks on its own background thread, so the toasts and status
            // resets are posted to the UI thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 上传失败
                    DebugLog.log(e.toString());
                    
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing each status lets the next submit collect every image again.
                            for (ImageItem item : imageItems) {
                                item.setStatus("");
                            }
                            ToastUtil.show(mActivity, "网络连接失败");
                        }
                    });
                }
                
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // 读取返回内容
                    String json = response.body().string();
                    DebugLog.log("onResponse: " + json);
                    
                    String responseCode = JsonUtil.getString(json, "responseCode", "");
                    final String responseMsg = JsonUtil.getString(json, "responseMsg", "");
                    // Only responseCode "000000" counts as success. Any other code shows the
                    // server's responseMsg and stops the chain.
                    if ("000000".equals(responseCode)) {
                        // 上传成功  继续上传剩余的图片
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prepareUpload();
                            }
                        });
                        
                    } else {
                        // 上传失败  直接提示信息
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The next submit sends every image again.
                                for (ImageItem item : imageItems) {
                                    item.setStatus("");
                                }
                                ToastUtil.show(mActivity, responseMsg);
                            }
                        });
                    }
                    
                }
            });
        } catch (Exception e) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            DebugLog.log("Exception" + e.toString());
        }
    }
    
    /**
     * Collects up to ten eligible files into one batch and marks each with status "update". An
     * item is eligible when it has a local image path and isUpdate() is false. The loop stops
     * right after the tenth added file, so with 13 eligible items one call sends 10 and leaves 3
     * for the next call. When no file qualifies, the status update runs instead of an upload.
     */
    void prepareUpload() {
        List<File> files = new ArrayList<>();
        
        String imgTypeCode = null;
        
        int sizes = imageItems.size();
        
        int nums = 0;
        for (int i = 0; i < sizes; i++) {
            ImageItem item = imageItems.get(i);
            if (StringUtil.isEmpty(item.getImgUrl()) || item.isUpdate()) {
                // 1.没有本地图片
                // 2.正在上传的图片
            } else {
                // 找到视频文件还是图片文件
                File pictureFile;
                // When an item has a video path, the video file is sent in place of its image
                // file.
                if (!StringUtil.isEmpty(item.getVideoUrl())) {
                    pictureFile = new File(item.getVideoUrl());
                } else {
                    pictureFile = new File(item.getImgUrl());
                }
                
                if (pictureFile != null) {
                    files.add(pictureFile);
                    
                    // 格式例如　doc_id,doc_id
                    if (imgTypeCode == null) {
                        imgTypeCode = item.getImgCode();
                    } else {
                        imgTypeCode += "," + item.getImgCode();
                    }
                    
                    // 更改状态为正在更新
                    item.setStatus("update");
                    // The item is written back to its own slot.
                    imageItems.set(i, item);
                    
                    // 一次最多上传10个
                    nums++;
                }
            }
            
            // Checked after each item, so the batch closes as soon as it holds ten files.
            if (nums > 9) {
                break;
            }
        }
        
        Map<String, String> par = new HashMap<>();
        
        par.put("action", "/erong-cfss-img/emp/cfss-image/upload.do");
        par.put("typeIdList", imgTypeCode);
        
        UploadParams uploadParams = new UploadParams();
        uploadParams.setUserid(PrefUtil.getString(mActivity, "userId"));
        uploadParams.setUsername(UserSession.getLoginUser().getUsername());
        uploadParams.setOrganization("1");
        uploadParams.setBarcode(barCode);
        uploadParams.setDoctypeid("800");
        
        uploadParams.setBa(UserSession.getUserId());
        
        // The upload parameters are serialized to JSON and encrypted into the hex
        // "requestParameter" field. If encryption throws, the method stops before any request is
        // made.
        String param = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(uploadParams);
        
        try {
            par.put("requestParameter", AesCrypto.encryptHex(param));
        } catch (Exception e) {
            ToastUtil.showError(mActivity, "加密出错");
            return;
        }
        
        // An empty batch means every image has been sent, so the loading dialog is dismissed and
        // the status update runs.
        if (files != null && files.size() <= 0) {
            mLoadingDialog.dismiss();
            // 更新贷款申请单状态
            updateFileStatus();
        } else {
            uploadFiles(par, files);
        }
    }
    
    /**
     * 更新贷款申请单状态
     */
    void updateFileStatus() {
        // After the uploads, the dialog created in validateAndSubmit still exists, so that same
        // dialog is shown again; a new one is created only if none exists yet.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtil2.createLoadingDialog(mActivity, "正在处理...");
        }
        mLoadingDialog.show();
        
        requestParams = new HashMap<>();
        requestParams.put("action", "/erong-cfss-phss/aps/driving/updateFileStatus");
        requestParams.put("userId", UserSession.getUserId());
        requestParams.put("fileStatus", "04");
        requestParams.put("applyNo", unfileInfo.getAppNo());
        requestParams.put("userType", "2");
        
        // The answer is handled in onNetSuccess and onNetFailed whenever the request's tag equals
        // TAG_DO_DIALOG.
        requestDoDialog(requestParams);
        
    }
    
    @Override
    public void onPhotoTaken(Bitmap bitmap, String path, String tag) {
        // The tag chooses both the target group and the image code that prepareUpload later sends
        // in typeIdList.
        if (idCardKey.equals(tag)) {
            addImage(imgLlyUnfileStudentPayment, path, tag, "500108-500-2");
        }
        
        if (driverLicenseKey.equals(tag)) {
            addImage(imgLlyUnfileStudentDrivingTest, path, tag, "500108-500-3");
        }
        
        
    }
    
    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        super.onNetSuccess(request, response);
        
        // On success a toast is shown and an ApplyChangedEvent is posted, and then the hosting
        // activity is finished.
        if (TAG_DO_DIALOG.equals(request.getTag())) {
            ToastUtil.showSuccess(mActivity, "资料补录成功");
            
            // 发布申请状态已更改的事件
            EventBus.getDefault().post(new ApplyChangedEvent());
            
            mActivity.finish();
            
        }
    }
    
    @Override
    public void onNetFailed(Request request, VolleyError error) {
        super.onNetFailed(request, error);
        
        if (TAG_DO_DIALOG.equals(request.getTag())) {
            // On failure every image status is reset, so the next submit uploads all images again
            // before it retries the status update.
            if (imageItems == null || imageItems.isEmpty()) {
                return;
            }
            
            for (ImageItem item : imageItems) {
                item.setStatus("");
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view, and only then can the fields be bound to it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);
        return v;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears every bound field, so none of them may be used after this call.
        ButterKnife.unbind(this);
    }
    
    @Override
    public int getHeaderLayoutRes() {
        // Supplies the layout for the detail header, which holds the views bound above.
        return R.layout.fragment_unfile_other_detail_msg;
    }
    
    @Override
    protected int getBottomRes() {
        // Supplies the bottom bar layout that contains the submit button.
        return R.layout.btn_bottom;
    }
    
    /**
     * This screen has no picker, so both picker hooks are left empty.
     */
    @Override
    public void onPickerRefresh() {
        
    }
    
    @Override
    public void initPickerData() {
        
    }
}
