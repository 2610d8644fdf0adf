/*
 * Tests app updates. When the main screen opens, a version check shows UpDateDialog: a plain offer
 * opens the APK link in a browser. A forced offer leads through a confirm dialog, the storage
 * permission request and an in-app download to an installer intent. DownloadService instead hands
 * the download to the system DownloadManager and starts the installer on its completion broadcast.
 * The test registers itself on EventBus and records every UpdateCheckEvent so tests can count
 * finished checks. Because UpdateMgr skips checks too close together, every check is preceded by
 * pastTheGuard.
 */
package com.dortavia.teacherhelper.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.android.volley.toolbox.Volley;
import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.LauncherActivity;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.dialog.UpDateDialog;
import com.dortavia.teacherhelper.event.UpdateCheckEvent;
import com.dortavia.teacherhelper.helper.ApkFileManager;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * App update: the version check, the forced in-app download and install and the system-download
 * service; then the rules they rest on.
 */
public class UpdateTest extends AppTestBase {
    /**
     * The MIME type marks installer intents; waitForInstaller picks started activities by it.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * assertArrayEquals compares requests against this array, so the order of the two permissions
     * matters.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each finished check adds one event; tests wait on the list's size.
     */
    private final List<UpdateCheckEvent> checks = new ArrayList<>();
    /**
     * Set by openOffer and used for permission results and for the exit check.
     */
    private CommonActivity main;

    @Before
    public void listen() {
        // Registering in @Before and unregistering in @After keeps events from reaching another
        // test's instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCheck(UpdateCheckEvent event) {
        checks.add(event);
    }

    // ---- flows ----

    @Test
    public void newerVersionIsOfferedWhenTheMainScreenOpens() {
        // The checkForce flag is set back to false once the offer has been shown.
        prefs().edit().putBoolean("checkForce", true).commit();
        UpDateDialog offer = openOffer();
        String shown = texts(offer.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发现新版本") && shown.contains("v 13") && shown.contains("1. 修复已知问题"));
        assertFalse(prefs().getBoolean("checkForce", true));

        offer.findViewById(R.id.update_sure_btn).performClick();
        // Confirming a non-forced offer opens the APK URL with ACTION_VIEW and closes the dialog.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apkUrl(), browser.getDataString());
        assertFalse(offer.isShowing());
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        version().addProperty("force", true);
        // The stored size differs from the served file's 204800 bytes, so no earlier download
        // counts as complete and the file is fetched.
        prefs().edit().putInt("yrph-coach.apk", 1000).commit(); // an earlier update's size
        UpDateDialog offer = openOffer();
        AlertDialog force = forceDialog(offer);
        assertEquals("版本更新", shadowOf(force).getTitle().toString());
        force.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The confirm button asks for both storage permissions. The test grants them in the shadow
        // application and feeds the result back by hand, since Robolectric only records the
        // request.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        shadowOf(app).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        // The download's progress dialog ends at the full 204800 bytes and is dismissed before the
        // installer starts.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent install = waitForInstaller();
        assertEquals(204800, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(APK, install.getType());
        File apk = ApkFileManager.getInstance(main).getFile("yrph-coach.apk");
        // The installer gets a content URI from the app's FileProvider authority with a read
        // grant, not a file path.
        assertEquals(FileProvider.getUriForFile(app, "com.dortavia.teacherhelper.fileprovider", apk), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(serverApk(), Files.readAllBytes(apk.toPath()));
        // The finished download's size replaces the stored 1000.
        assertEquals(204800, prefs().getInt("yrph-coach.apk", 0));

        // The offer stays; closing it again and choosing exit leaves the app.
        forceDialog(offer).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void hostStartedSystemDownloadOpensTheInstaller() throws Exception {
        // On a device the public Download folder lies in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // DownloadService reads the URL and version code from static fields, which must be set
        // before the service starts.
        DownloadService.servicePath = apkUrl();
        DownloadService.serviceCode = 13;
        DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        // The only queued download is the service's, and its id ties the request to the completion
        // broadcast.
        try (Cursor c = manager.query(new DownloadManager.Query())) {
            assertTrue(c.moveToFirst());
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        assertEquals(apkUrl(), shadow.getUri().toString());
        assertEquals("大鹅助手->更新", shadow.getTitle().toString());

        // The system downloads the file and says so.
        Uri saved = shadow.getDestination();
        Files.write(new File(saved.getPath()).toPath(), serverApk());
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // On the completion broadcast with this id, the service starts the installer from a
        // non-activity context, which needs FLAG_ACTIVITY_NEW_TASK. It also stores the saved URI
        // under SAVE_URL and stops itself.
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(FileProvider.getUriForFile(app, "com.dortavia.teacherhelper.fileprovider", new File(saved.getPath())),
                install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(APK, install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(saved.toString(), app.getSharedPreferences(DownloadService.UPDATE_NAME, Context.MODE_PRIVATE)
                .getString(DownloadService.SAVE_URL, null));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // ---- rules ----

    /** Only a version above the app's versionCode (12) is offered; the user alone hears "none". */
    @Test
    public void noNewerVersionIsToldOnlyWhenTheUserAsks() {
        version().addProperty("version", 12);
        CommonActivity login = openLogin();
        pastTheGuard();
        // The automatic check posts an event but shows neither a toast nor a dialog when nothing
        // is newer; checkUpdate below toasts the result.
        UpdateMgr.checkUpdateAuto(login);
        waitFor(() -> checks.size() == 1);
        assertFalse(checks.get(0).isHasUpdate());
        assertNull(lastToast());
        assertNull(ShadowDialog.getLatestDialog());

        pastTheGuard();
        UpdateMgr.checkUpdate(login, Volley.newRequestQueue(login));
        waitFor(() -> checks.size() == 2);
        assertEquals("已经是最新版本", lastToast());

        // Nothing listens on port 1, so the check fails; it still posts an event and toasts the
        // retry message.
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");
        pastTheGuard();
        UpdateMgr.checkUpdate(login, Volley.newRequestQueue(login));
        waitFor(() -> checks.size() == 3);
        assertEquals("暂时无法检测,请稍后重试", lastToast());
    }

    @Test
    public void checksUnderTwoSecondsApartAreSkipped() throws Exception {
        version().addProperty("version", 12);
        CommonActivity login = openLogin();
        pastTheGuard();
        UpdateMgr.checkUpdate(login, Volley.newRequestQueue(login));
        // The second call is within two seconds and is dropped; the sleep and idle give any late
        // reply time to show, and exactly one event and one toast prove the skip.
        UpdateMgr.checkUpdate(login, Volley.newRequestQueue(login));
        waitFor(() -> !checks.isEmpty());
        Thread.sleep(500);
        idle();
        assertEquals(1, checks.size());
        assertEquals(1, ShadowToast.shownToastCount());

        pastTheGuard();
        UpdateMgr.checkUpdate(login, Volley.newRequestQueue(login));
        waitFor(() -> checks.size() == 2);
    }

    @Test
    public void storagePermissionIsExplainedAndItsRefusalTold() {
        version().addProperty("force", true);
        UpDateDialog offer = openOffer();
        // With the rationale flag set, an explanation dialog comes before the request. A refusal
        // then shows two toasts in turn, and no progress dialog opens.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        forceDialog(offer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("读写SD卡需要您授权，否则将不能进行版本更新", shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(ShadowToast.showedToast("您拒绝读写SD卡的权限申请，版本更新功能将不能使用，您可以去设置页面重新授权"));
        assertEquals("您拒绝了读写SD卡的权限申请", lastToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void completeDownloadIsReusedAnIncompleteOneFetchedAgain() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        version().addProperty("force", true);
        UpDateDialog offer = openOffer();
        File apk = ApkFileManager.getInstance(main).getFile("yrph-coach.apk");
        // A file of exactly 204800 bytes with a matching stored size counts as complete: the
        // installer opens and the zero bytes are kept.
        byte[] kept = new byte[204800];
        Files.write(apk.toPath(), kept);
        prefs().edit().putInt("yrph-coach.apk", kept.length).commit();
        forceDialog(offer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitForInstaller();
        assertArrayEquals(kept, Files.readAllBytes(apk.toPath()));

        // Cutting the file to 1000 bytes while 204800 stays stored makes it incomplete, so the
        // next confirm downloads it again.
        Files.write(apk.toPath(), new byte[1000]);
        forceDialog(offer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForInstaller();
        assertArrayEquals(serverApk(), Files.readAllBytes(apk.toPath()));
    }

    // ---- helpers ----

    private JsonObject version() {
        return server.state().getAsJsonObject("version");
    }

    private String apkUrl() {
        // The APK path under the test server's base URL.
        return server.baseUrl() + "files/coach-13.apk";
    }

    private byte[] serverApk() throws Exception {
        // Reads the served APK bytes over HTTP to compare with what was saved.
        try (InputStream in = new URL(apkUrl()).openStream()) {
            return in.readAllBytes();
        }
    }

    private SharedPreferences prefs() {
        // This preference file holds the checkForce flag and each downloaded file's size, keyed by
        // file name.
        return app.getSharedPreferences("download_info", Context.MODE_PRIVATE);
    }

    /** UpdateMgr skips a check within two seconds of the last one, an earlier test's too. */
    private static void pastTheGuard() {
        try {
            // 2100 ms leaves a margin over the two-second window.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The login screen: a screen that runs no check of its own. */
    private CommonActivity openLogin() {
        launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        return openNext();
    }

    /** Logs in; the main screen's own check offers the new version 13 (the seed has 12). */
    private UpDateDialog openOffer() {
        // Raising the version before login lets the main screen's own check find an update;
        // pastTheGuard keeps that check from being skipped.
        version().addProperty("version", 13);
        pastTheGuard();
        main = loginToMain();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog);
        return (UpDateDialog) ShadowDialog.getLatestDialog();
    }

    /** Closes a forced offer, which brings the forced-update dialog. */
    private static AlertDialog forceDialog(UpDateDialog offer) {
        offer.findViewById(R.id.update_cancel_btn).performClick();
        idle();
        // The dialog that appears after the cancel click must be showing before it is returned.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits for the installer; screens started on the way (the permission asker) are passed over. */
    private Intent waitForInstaller() {
        // A one-element array lets the lambda keep the intent it found across polls.
        Intent[] installer = new Intent[1];
        waitFor(() -> {
            // Drains started activities until one carries the APK type; any other intent is
            // dropped because the slot is set back to null.
            for (Intent next; installer[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                installer[0] = APK.equals(next.getType()) ? next : null;
            }
            return installer[0] != null;
        });
        return installer[0];
    }
}
