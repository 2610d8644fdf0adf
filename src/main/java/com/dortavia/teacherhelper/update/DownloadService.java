/*
 * Downloads and installs an updated APK of this app in the background. On each start it reads the
 * APK location saved by an earlier run, then checks that file and a same-named file in the public
 * Downloads folder. If either is an APK of this package with versionCode serviceCode, it opens the
 * installer at once. Otherwise it queues a system download of servicePath and polls its status
 * every second through the handler. A completion receiver saves the file's local URI and opens the
 * installer, which stops the service, and onDestroy cancels polling and unregisters both receivers
 * that onCreate registered.
 */
package com.dortavia.teacherhelper.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.takephoto.uitl.TUriParse;
import com.dortavia.teacherhelper.R;

import java.io.File;

/**
 * Downloads the update with the system download manager, then opens the installer. Nothing in the
 * app starts it: the host sets servicePath (the APK's URL) and serviceCode (its versionCode) and
 * starts it.
 */
public class DownloadService extends Service {

    /**
     * Preference file and key holding the local URI of the last completed download, so a later
     * start can install it without downloading again.
     */
    protected static final String UPDATE_NAME = "updateName";
    protected static final String SAVE_URL = "saveUrl";
    private Context mContext;
    private long mDownloadId;
    private static final String TAG = DownloadService.class.getSimpleName();
    /**
     * startDownload does nothing while this is null, and its last path segment becomes the saved
     * file name.
     */
    public static String servicePath;
    /**
     * A downloaded APK is accepted only if its versionCode equals this value exactly.
     */
    public static int serviceCode;// 更新版本
    /**
     * Set to true in onCreate and in onStart.
     */
    public static boolean HAS_START = false;
    private DownloadManager downloadManager;
    /**
     * Has no custom message handling; it only schedules QueryRunnable on the looper of the thread
     * that builds the service.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Polling period in milliseconds, one second.
     */
    int step = 1 * 1000;
    QueryRunnable runnable = new QueryRunnable();

    /**
     * Re-posts the shared runnable, which is this same instance, every step ms while queryState
     * says the download is still going, so polling ends once the download fails, succeeds or is no
     * longer found.
     */
    class QueryRunnable implements Runnable {
        public long DownID = 0;

        @Override
        public void run() {
            boolean running = queryState(DownID);
            if (running) {
                handler.postDelayed(runnable, step);
            }
        }
    }

    public boolean isAlreadLoadApk(final Context mContext, int version, String path) {

        String pack = mContext.getPackageName();
        DebugLog.verbose(TAG, "isAlreadLoadApk() 当前使用的包名: " + pack);
        DebugLog.verbose(TAG, "isAlreadLoadApk() 当前使用的版本: " + getVersion(this.mContext, false));
        PackageInfo packageInfo = null;
        path = path.replace("file://", "");
        DebugLog.verbose(TAG, "isAlred.path=" + path);
        DebugLog.verbose(TAG, "isAlreadLoadApk() 服务器apk的版本: " + version);
        PackageManager pm = mContext.getPackageManager();
        packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null || !pack.equals(packageInfo.packageName)) {
            return false;
        }
        DebugLog.verbose(TAG, "isAlreadLoadApk() 已下载apk的版本: " + packageInfo.versionCode);
        DebugLog.verbose(TAG, "isAlreadLoadApk() 已下载apk的版本名: " + packageInfo.versionName);
        if (packageInfo.versionCode != version) {
            return false;
        }

        return true;
    }

    /**
     * 获取应用程序版本
     *
     * @param returnName
     *            true 返回版本名，false 返回版本号
     */
    public String getVersion(Context context, boolean returnName) {
        // Returns either versionName or the versionCode as a decimal string, e.g. code 12 becomes
        // "12", and null if the lookup throws.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            DebugLog.verbose(TAG, "getVersion() versionName= " + packageInfo.versionName + " verCode =" + packageInfo.versionCode);
            if (returnName)
                return packageInfo.versionName;
            else
                return packageInfo.versionCode + "";
        } catch (Exception ex) {
            DebugLog.e(TAG, "getVersion() ex = " + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    private void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = TUriParse.getUriForFile(this, new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        stopSelf();
    }

    /**
     * Binding is not supported; the service works only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Both receivers are registered before any request is queued, so a completion broadcast cannot
     * arrive unheard.
     */
    @Override
    public void onCreate() {
        DebugLog.e(TAG, "onCreate() ");
        super.onCreate();
        mContext = getApplicationContext();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        this.registerReceiver(receiver, intentFilter);
        IntentFilter filter2 = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        this.registerReceiver(receiver2, filter2);
        HAS_START = true;
    }

    /**
     * Runs the whole check-or-download sequence again on every start command, including repeat
     * starts of a live instance.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        DebugLog.d(TAG, "onStart() ");
        super.onStart(intent, startId);
        startDownload();
        HAS_START = true;
    }

    /**
     * Returns true for pending, running, paused or unknown status. Returns false if the cursor is
     * null, no row matches the id, or the status is failed or successful. The cursor is closed on
     * both row paths.
     */
    private boolean queryState(final long downID) {
        // Query the download
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downID));
        if (c == null) {
            Toast.makeText(this, "Download not found!", Toast.LENGTH_LONG).show();
            return false;
        } else if (!c.moveToFirst()) {
            c.close();
            return false;
        } else {
            DebugLog.info(TAG, "Column local uri : " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            int state = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            c.close();
            DebugLog.verbose(TAG, statusMessage(state));
            return state != DownloadManager.STATUS_FAILED && state != DownloadManager.STATUS_SUCCESSFUL;
        }
    }

    /**
     * Tries the saved path first, then the default Downloads path. If neither holds the expected
     * APK, it deletes the file at the default path, because the new download is written under that
     * same name.
     */
    private void startDownload() {
        SharedPreferences sp = getSharedPreferences(UPDATE_NAME, Context.MODE_PRIVATE);
        String saveUrl = sp.getString(SAVE_URL, "");
        System.out.println("servicePath:" + servicePath + ", serviceCode:" + serviceCode + ",context:" + mContext);
        if (servicePath == null)
            return;
        // Everything after the last slash, e.g. ".../files/app-2.apk" gives "app-2.apk".
        String apkName = servicePath.substring(servicePath.lastIndexOf("/") + 1);
        if (isAlreadLoadApk(mContext, serviceCode, saveUrl)) {
            installApk(saveUrl);
            return;
        } else {
            saveUrl = "file:///storage/emulated/0/Download/" + apkName;
            if (isAlreadLoadApk(mContext, serviceCode, saveUrl)) {
                installApk(saveUrl);
                return;
            } else {
                File file = new File(saveUrl.replace("file://", ""));
                file.delete();
            }
        }
        if (servicePath == null)
            return;
        try {
            // Allows mobile or Wi-Fi but not roaming, and saves into the public Downloads
            // directory under apkName. If building or queuing the request throws, a toast is shown
            // and the service stops.
            DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(servicePath));
            mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false)
                    .setTitle(getString(R.string.app_name) + "->更新").setDescription("下载" + apkName)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            // 把任务加入下载队列，会给他分配一个downloadId
            mDownloadId = downloadManager.enqueue(mRequest);
            startQuery(mDownloadId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            stopSelf();
        }
    }

    /**
     * An id of 0 starts no polling; otherwise the first status query runs one step later.
     */
    private void startQuery(long downloadId) {
        if (downloadId != 0) {
            runnable.DownID = downloadId;
            handler.postDelayed(runnable, step);
        }
    }

    // 接受下载完成广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // On success it stores the file's local URI under SAVE_URL for the next start and then
        // installs. Pending, running and paused statuses, failure and any unlisted status only
        // close the cursor.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Reads 0 when the broadcast carries no id.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downId);
                Cursor c = dManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // 下载完成
                            String saveUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            DebugLog.info(TAG, "get file complete: " + saveUrl);
                            SharedPreferences sp = getSharedPreferences(UPDATE_NAME, Context.MODE_PRIVATE);
                            // commit writes synchronously, so the path is stored before installApk
                            // stops the service.
                            sp.edit().putString(SAVE_URL, saveUrl).commit();
                            installApk(saveUrl);
                            break;
                    }
                }
                c.close();
            }
        }
    };
    // 接受下载通知点击广播
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        // A tap on the download notification opens the system list of downloads.
        @Override
        public void onReceive(Context context, Intent intent) {

            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            String action = intent.getAction();
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                DebugLog.info(TAG, "DownloadManage.clicked() ");
                lookDownload();
            }

        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context,
     * which has no task of its own.
     */
    public void lookDownload() {
        Intent actionIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(actionIntent);
    }

    /**
     * Removing the runnable stops a queued poll from querying after the service ends, and
     * unregistering releases both receivers registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        unregisterReceiver(receiver);
        unregisterReceiver(receiver2);
        DebugLog.info(TAG, "onDestroy() ");
    }

    /**
     * Used only to log the status read on each poll.
     */
    private String statusMessage(int status) {
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                return "Download failed";
            case DownloadManager.STATUS_PAUSED:
                return "Download paused";
            case DownloadManager.STATUS_PENDING:
                return "Download pending";
            case DownloadManager.STATUS_RUNNING:
                return "Download in progress!";
            case DownloadManager.STATUS_SUCCESSFUL:
                return "Download finished";
            default:
                return "Unknown Information";
        }
    }
}
