/*
 * Asks a server whether a newer build exists and takes the user through the update. checkUpdate
 * sends the installed versionCode, which the static initializer reads once, and gets the reply in
 * a DownLoadHandler. The handler parses the reply into checkEntity and shows the update dialog
 * when the server version is higher. It also saves the force flag and posts an UpdateCheckEvent.
 * The dialog's update action opens the download URL in another app, while exit leads to a force
 * dialog whose confirm path requests storage permission and then installs a complete cached APK or
 * downloads one with a progress dialog. All state is static, and each step reads its context from
 * the weak reference set by the latest checkUpdate.
 */
package com.dortavia.teacherhelper.update;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.dortavia.dortavia_lib.lib.dialog.DialogUtil;
import com.dortavia.dortavia_lib.lib.download.DownloadListener;
import com.dortavia.dortavia_lib.lib.download.DownloadTask;
import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.net.RequestQueueManager;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.takephoto.uitl.TUriParse;
import com.dortavia.teacherhelper.BaseApplication;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.event.UpdateCheckEvent;
import com.dortavia.teacherhelper.entity.VersionInfo;
import com.dortavia.teacherhelper.helper.ApkFileManager;
import com.dortavia.teacherhelper.http.RequestHelper;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.teacherhelper.dialog.UpDateDialog;
import com.dortavia.teacherhelper.permission.PermissionHelper;
import com.dortavia.teacherhelper.permission.PermissionListener;
import com.dortavia.teacherhelper.permission.PermissionRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Describe: 版本更新管理类.
 */

public class UpdateMgr {

    private static final long CHECK_INTERVAL = TimeUnit.HOURS.toMillis(8);//两次检查的时间间隔为8小时
    private static final long DOWNLOAD_INTERVAL = TimeUnit.MINUTES.toMillis(5);//5分钟的下载间隔限制
    /**
     * Preference file holding the last force flag and, under the key apkName, the total download
     * size in bytes that checkApkFile compares with the cached file's length.
     */
    private static final String PREFER_NAME = "download_info";
    private static final String KEY_CHECK_FORCE = "checkForce";
    private static final String KEY_CHECK_TIME = "checkTime";

    /**
     * Set only in the response handler, to the fixed file name under which ApkFileManager keeps
     * the cached APK.
     */
    private static String apkName;
    private static String apkDownLoadUrl;
    private static UpdateProgress mProgressDialog;
    /**
     * Replaced on every checkUpdate call, so all later steps use the most recent caller's context
     * and do nothing once it is collected.
     */
    private static WeakReference<Context> contextWeakReference;
    /**
     * Time in milliseconds of the last accepted check; it starts at 0, so the first check always
     * passes the debounce.
     */
    private static long checkTime;
    /**
     * Null until a successful response parses, and install returns early while it is null.
     */
    private static VersionInfo checkEntity;//检查版本后返回的对象
    /**
     * Stays 0 if the package lookup fails, in which case any positive server version counts as
     * newer.
     */
    private static int versionCode;
    static {
        // Depends on BaseApplication.getInstance() returning the running application when this
        // class first loads.
        try {
            String packageName = BaseApplication.getInstance().getPackageName();
            versionCode = BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 自动检查版本
     */
    public static void checkUpdateAuto(Context context) {
        // Automatic variant; byUser is false, so the "up to date" and failure toasts are not
        // shown.
        RequestQueue requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
        checkUpdate(context, requestQueue, false);
    }

    /**
     * 检查版本
     *
     * @param context 上下文
     */
    public static void checkUpdate(Context context, RequestQueue requestQueue) {
        // Variant for a user request, with byUser true so the result is always shown as a toast.
        checkUpdate(context, requestQueue, true);
    }

    /**
     * 检查版本
     *
     * @param context 上下文
     */
    public static void checkUpdate(Context context, RequestQueue requestQueue, final boolean byUser) {
        // The context is replaced even when the call is then debounced.
        contextWeakReference = new WeakReference<>(context);
        long curTime = System.currentTimeMillis();
        // Example: a check at 10,000 ms and another at 11,500 ms differ by 1,500, which is under
        // 2,000, so the second returns; a third at 12,100 ms passes.
        if (curTime - checkTime < TimeUnit.SECONDS.toMillis(2)) {//两次检查间隔必须大于2s
            setUnCheckStatus();
            return;
        }
        checkTime = curTime;
        Map<String, Object> params = new HashMap<>();
        params.put("action", "/erong-cfss-phss/aps/app/queryVersion");
        params.put("source", "android");
        params.put("appName", "azscoa");
        // The installed versionCode is sent as an integer.
        params.put("version", versionCode);
        RequestHelper.sendRequest(requestQueue, params, context, new DownLoadHandler(byUser), false);
    }

    private static void setUnCheckStatus() {
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * calls checkUpdate.
     */
    static class DownLoadHandler extends Handler {

        boolean byUser;

        public DownLoadHandler(boolean byUser) {
            super();
            this.byUser = byUser;
        }

        /**
         * If the context is gone nothing happens, not even the event post. msg.obj is cast
         * straight to a JSONObject.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextWeakReference.get();
            UpdateCheckEvent checkEvent = new UpdateCheckEvent(false);
            if (context != null) {
                JSONObject result = (JSONObject) msg.obj;
                DebugLog.log(result.toString());
                // Only resultCode 1 counts as success; a missing field reads as 0 and takes the
                // failure branch.
                int resultCode = result.optInt("resultCode", 0);
                if (resultCode == 1) {
                    checkEntity = JsonUtil.fromJson(result.optString("data"), VersionInfo.class);
                    // If the data cannot be parsed, it returns without saving the force flag or
                    // posting the event.
                    if (checkEntity == null) {
                        return;
                    }
                    // Turns the server's download address into a full URL through ApiConfig.
                    apkDownLoadUrl = ApiConfig.buildUrl(checkEntity.getDownAddress());
                    apkName = "yrph-coach.apk";
                    int version;
                    try {
                        // A non-numeric version such as "1.2.0" parses to 0 and is never newer;
                        // "15" against an installed 14 shows the dialog.
                        version = Integer.parseInt(checkEntity.getVersion());
                    } catch (Exception e) {
                        version = 0;
                    }
                    if (version > versionCode) {//如果有新版本
                        checkEvent.setHasUpdate(true);
                        showUpDateDialog(context);
                    } else {
                        if (byUser) {
                            ToastUtil.show(context, "已经是最新版本");
                        }
                    }
                    // The force flag is saved after every successful response, whether or not an
                    // update was found.
                    SharedPreferences.Editor editor = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(KEY_CHECK_FORCE, checkEntity.isForce());//保存此次检查是否强制更新参数,用作下次检查的依据
                    editor.commit();//立即保存
                } else {
                    if (byUser) {
                        ToastUtil.show(context, "暂时无法检测,请稍后重试");
                    }
                }
                // Posted for both success and failure while the context lives; hasUpdate is true
                // only when a newer version was found.
                EventBus.getDefault().post(checkEvent); //通知调用方

            }
        }
    }

    /**
     * 强制更新的弹出框
     *
     * @param context 上下文
     */
    private static void showForceDialog(Context context) {
        // Confirm enters the permission and download path only when a download URL exists, and
        // cancel exits the app. Touching outside the dialog and the back key cannot close it.
        String title = context.getString(R.string.txt_force_update_title);
        String msg = context.getString(R.string.txt_force_update_msg);
        String okTxt = context.getString(R.string.txt_force_update_ok);
        String cancelTxt = context.getString(R.string.txt_download_cancel);
        Dialog dialog = DialogUtil.showDialog(context, title, msg, okTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(apkDownLoadUrl)) {
                    return;
                }
                checkDownLoad();
            }
        }, cancelTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseApplication.getInstance().exitApp();//强制更新时,退出当前应用程序
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * 有更新的弹窗
     *
     * @param context
     */
    private static void showUpDateDialog(final Context context) {
        // The dialog cannot be closed by touch or back. onUpDate checks the server's raw address
        // for emptiness but opens the built apkDownLoadUrl.
        final UpDateDialog.Builder builder = new UpDateDialog.Builder(context);
        builder.setTitle(checkEntity.getTitle());
        builder.setInfo(checkEntity.getRemark());
        builder.setVersion(checkEntity.getVersion());
        builder.setForce(checkEntity.isForce());
        builder.setListener(new UpDateDialog.UpdateListener() {
            @Override
            public void onUpDate() {
                String url = checkEntity.getDownAddress();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                updateAPK(apkDownLoadUrl);
            }


            @Override
            public void onExit() {
                // Exiting leads to the force dialog instead of closing the flow.
                showForceDialog(context);
            }
        });
        UpDateDialog mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }


    /**
     * 更新下载apk
     *
     * @param apkPath
     */
    private static void updateAPK(String apkPath) {
        // Hands the URL to whatever app handles ACTION_VIEW for it, so this path downloads outside
        // this class; a null or empty path does nothing.
        Context mContext = contextWeakReference.get();
        if (mContext == null)
            return;
        if (apkPath != null && apkPath.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse(apkPath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private static void checkDownLoad() {
        // Requests storage write and read permission. A grant goes on to checkApkFile; a denial
        // only shows a toast.
        Context context = contextWeakReference.get();

        if (context != null) {
            PermissionHelper.with(context)       //构建对象
                    .request(new PermissionRequest.PermissionRequestBuilder() //配置请求数据
                            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .deniedMessage("您拒绝读写SD卡的权限申请，版本更新功能将不能使用，您可以去设置页面重新授权")
                            .rationale("读写SD卡需要您授权，否则将不能进行版本更新")
                            .build(), new PermissionListener() {  //权限请求回调
                        @Override
                        public void onGranted() {
                            checkApkFile();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            makeText("您拒绝了读写SD卡的权限申请");
                        }
                    });   //开始请求权限
        }
    }

    public static void install(Context context) {
        // Validity is decided by ApkFileManager.isValid; an invalid file is deleted and the user
        // is told to download again. From Android N on, a content URI with a read grant replaces
        // Uri.fromFile.
        if (context == null || checkEntity == null) {
            return;
        }
        File apkFile = ApkFileManager.getInstance(context).getFile(apkName);
        if (!ApkFileManager.getInstance(context).isValid(apkFile)) {
            makeText("应用下载失败。请重新下载");
            ApkFileManager.getInstance(context).deleteFile(apkFile.getPath());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断是否是AndroidN以及更高的版本
            uri = TUriParse.getUriForFile(context, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static void makeText(String msg) {
        // Shows the toast only while the context still exists.
        Context context = contextWeakReference.get();
        if (context != null) {
            ToastUtil.show(context, msg);
        }
    }

    private static void startDownload(final String fileName) {
        // The progress dialog starts indeterminate and becomes determinate at the first progress
        // callback. The reported total is stored under apkName so a later checkApkFile can tell
        // whether the cached file is complete. On finish it installs, and on error it shows the
        // message.
        final Context context = contextWeakReference.get();
        final SharedPreferences sp = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        mProgressDialog = new UpdateProgress(context);
        mProgressDialog.setMessage("正在更新");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        final DownloadTask downloadTask = new DownloadTask(context, new DownloadListener() {
            @Override
            public void onStart() {
                mProgressDialog.show();
            }


            @Override
            public void onProgress(Integer total, Integer progress) {
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(total);
                mProgressDialog.setProgress(progress);
                // The size is written only when it changes, avoiding a commit on every progress
                // callback.
                if (sp.getInt(apkName, -1) != total) {
                    sp.edit().putInt(apkName, total).commit();
                }

            }

            @Override
            public void onError(String message) {
                mProgressDialog.dismiss();
                UpdateMgr.makeText(message);
            }

            @Override
            public void onFinish() {
                mProgressDialog.dismiss();
                UpdateMgr.install(context);
            }
        }, fileName);
        downloadTask.execute(apkDownLoadUrl);
        // Cancelling deletes the partial file and cancels the task.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                File file = ApkFileManager.getInstance(context).getFile(apkName);
                ApkFileManager.getInstance(context).deleteFile(file.getPath());
                downloadTask.cancel(true);
            }
        });
    }


    /**
     * 检查下载的apk是否有效
     */
    private static void checkApkFile() {
        // Example: with 5,242,880 bytes stored and a valid file of that length, it installs
        // directly; a 3,000,000-byte file is deleted and downloaded again. An invalid file is
        // downloaded again without the size check.
        Context context = contextWeakReference.get();
        File apkFile = ApkFileManager.getInstance(context).getFile(apkName);
        if (ApkFileManager.getInstance(context).isValid(apkFile)) {
            SharedPreferences sp = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
            int total = sp.getInt(apkName, 0);
            // A total of 0 means no size was recorded, which always forces a fresh download.
            if (total > 0 && total == apkFile.length()) {
                install(context);
            } else {
                ApkFileManager.getInstance(context).deleteFile(apkFile.getPath());
                startDownload(apkFile.getAbsolutePath());
            }
        } else {
            startDownload(apkFile.getAbsolutePath());
        }
    }

}
