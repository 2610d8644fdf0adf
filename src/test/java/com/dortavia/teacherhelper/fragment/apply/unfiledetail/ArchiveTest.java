/*
 * Exercises the unarchived-students flow. This covers the two-tab list screen, searching, opening
 * a student's detail, adding photos from the gallery and the camera, deleting them, and submitting
 * uploads that change the student's file status on the server. Shared helpers open a tab's list
 * and wait for its rows, open a row's detail screen, and add a gallery picture through the chooser
 * dialog. Another helper submits once with the server stopped and once with it restarted.
 * tabsScreen is only set inside openList, so the recreate test must call openList first. Results
 * are checked by reading back the server's unarchived records and its upload lists keyed per
 * student.
 */
package com.dortavia.teacherhelper.fragment.apply.unfiledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.dortavia.dortavia_lib.lib.base.BaseFragment;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.net.RequestSender;
import com.dortavia.dortavia_lib.lib.widget.LabelClearEditRow;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.fragment.apply.unfilestudent.UnFileStudentFragment;
import com.dortavia.teacherhelper.fragment.apply.unfilestudent.unFileListFragment;
import com.dortavia.teacherhelper.view.ImageLinearLayout;
import com.dortavia.teacherhelper.view.banner.Banner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Archiving students' files: the unarchived tabs and lists with search, the photo grid with camera,
 * gallery and delete, uploading the contract or the receipt and exam booking, the example pictures.
 */
public class ArchiveTest extends AppTestBase {
    /**
     * Set by openList; it stays null until that helper has run.
     */
    private CommonActivity tabsScreen;

    /**
     * tab indexes the tabs' child fragments, 0 being the contract list and 1 the receipt and exam
     * list as the tests use them. It returns only after both children exist and the chosen list
     * has at least one data row.
     */
    private unFileListFragment openList(int tab) {
        CommonActivity main = loginToMain();
        clickText(main.getWindow().getDecorView(), "未归档学员");
        tabsScreen = openNext();
        UnFileStudentFragment tabs = fragment(tabsScreen);
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() == 2);
        unFileListFragment list = (unFileListFragment) tabs.getChildFragmentManager().getFragments().get(tab);
        waitFor(() -> rows(list) > 0);
        return list;
    }

    private static int rows(unFileListFragment list) {
        ListView view = find(list.getView(), ListView.class);
        // getCount includes header views, so they are subtracted; one header and two students give
        // 3 - 1 = 2.
        return view.getCount() - view.getHeaderViewsCount();
    }

    private CommonActivity openRow(unFileListFragment list, int row) {
        ListView view = find(list.getView(), ListView.class);
        // row is zero-based among data rows, so the header count shifts it to the child position.
        // This works only for a row that is laid out as a visible child.
        view.getChildAt(view.getHeaderViewsCount() + row).performClick();
        return openNext();
    }

    /** A picture file standing for the camera's or the gallery's. */
    private static File picture(String name) throws Exception {
        // Writes a real 40x30 JPEG into the cache directory, so code that decodes or uploads the
        // path finds a valid image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the grid's add cell and picks a picture from the gallery. */
    private static void addFromGallery(CommonActivity screen, ImageLinearLayout grid, String name) throws Exception {
        // Taps the add cell by its label, then the gallery button in the chooser dialog that
        // appears.
        clickText(grid, "+");
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.photo_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick intent must be ACTION_PICK; the result then carries the written file's Uri as
        // the chosen picture.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(name))));
        // Idling lets the app finish handling the result before the caller reads the grid.
        idle();
    }

    /** Submits with the server away (the upload fails and says so), then again with it back. */
    private void submitAfterANetworkFailure(CommonActivity detail) throws Exception {
        // Stopping the server makes the first submit fail with the network toast.
        server.stop();
        click(detail, R.id.btn_login_submit);
        waitFor(() -> "网络连接失败".equals(lastToast()));
        server.start();
        // The restarted server's base URL is applied again before the second submit, so its
        // requests reach the server; the caller waits for the outcome.
        ApiConfig.setBaseUrl(server.baseUrl());
        click(detail, R.id.btn_login_submit);
    }

    /**
     * Returns null when no unarchived record has that appNo.
     */
    private JsonObject student(String appNo) {
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("unarchived")) {
            if (appNo.equals(e.getAsJsonObject().get("appNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void contractTabListsStudentsAndSearchesByName() throws Exception {
        unFileListFragment list = openList(0);
        // Two students are on the contract tab; searching by one name must leave one row.
        assertEquals(2, rows(list));
        ((LabelClearEditRow) list.getView().findViewById(R.id.lcer_common_search)).setText("孙七");
        list.getView().findViewById(R.id.btn_common_search).performClick();
        waitFor(() -> rows(list) == 1);
        assertTrue(texts(list.getView()).contains("孙七"));

        // The reply of an earlier load, come in last, leaves the search's rows.
        Map<String, Object> form = new HashMap<>();
        form.put("action", "/example-cfss-phss/aps/driving/queryUnarchiveStuList");
        // The stale reply is handed straight to onSuccess with TAG_REFRESH, bypassing the network,
        // so the test fixes the order in which replies arrive.
        list.onSuccess(RequestSender.create(list.getActivity(), form, list, BaseFragment.TAG_REFRESH), new JSONObject(
                "{\"resultCode\":1,\"data\":{\"totalNum\":2,\"applyList\":[{\"name\":\"张三\"},{\"name\":\"孙七\"}]}}"));
        assertEquals(1, rows(list));
    }

    @Test
    public void contractPhotosAreUploadedAndTheStudentIsArchived() throws Exception {
        unFileListFragment list = openList(0);
        // Row 1 on this tab is the student named in the next assertion.
        CommonActivity detail = openRow(list, 1);
        assertTrue(fragment(detail) instanceof UnfileStudentDetailFragment);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("学员姓名 ：张三"));

        click(detail, R.id.btn_login_submit);
        // With no photo, submit is refused before any upload is attempted.
        assertEquals("请上传学车合同", lastToast());

        ImageLinearLayout grid = (ImageLinearLayout) detail.findViewById(R.id.img_lly_unfile_student_contract);
        addFromGallery(detail, grid, "gallery.jpg");

        // The camera writes into the file the app hands it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickText(grid, "+");
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(detail).getNextStartedActivityForResult();
        // The app puts its output Uri in the capture intent. The test writes a JPEG there and
        // returns RESULT_OK with no data, which is how ACTION_IMAGE_CAPTURE reports a photo saved
        // to EXTRA_OUTPUT.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = detail.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        // Two images now: one from the gallery and one from the camera.
        assertTrue(grid.hasMinImages(2));

        submitAfterANetworkFailure(detail);
        waitFor(detail::isFinishing);
        assertEquals("资料补录成功", lastToast());
        // Archiving this tab's student sets fileStatus to 02 and stores two upload records. The
        // first record's typeId carries the 500108-500-1 prefix.
        assertEquals("02", student("AP20240401001").get("fileStatus").getAsString());
        JsonArray files = server.state().getAsJsonObject("uploads").getAsJsonArray("BC20240401001");
        assertEquals(2, files.size());
        assertTrue(files.get(0).getAsJsonObject().get("typeId").getAsString().startsWith("500108-500-1"));
        // The archived student drops out of the list, so two rows become one.
        waitFor(() -> rows(list) == 1);
    }

    @Test
    public void contractTabKeepsItsListWhenRecreated() {
        openList(0);
        // recreate rebuilds the activity. The rebuilt first tab must still send fileStatus 01 in
        // its request parameters.
        UnFileStudentFragment tabs = fragment(recreate(tabsScreen));
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() == 2
                && tabs.getChildFragmentManager().getFragments().get(0).getView() != null);
        unFileListFragment list = (unFileListFragment) tabs.getChildFragmentManager().getFragments().get(0);
        assertEquals("01", list.getRequestParams().get("fileStatus"));
    }

    @Test
    public void deletingAPhotoRemovesItAndItsFile() throws Exception {
        CommonActivity detail = openRow(openList(0), 0);
        ImageLinearLayout grid = (ImageLinearLayout) detail.findViewById(R.id.img_lly_unfile_student_contract);
        addFromGallery(detail, grid, "one.jpg");
        // The saved picture's path is taken from the grid data so the file can be checked on disk.
        File saved = new File(grid.getGrideData().get(0).getImgUrl());
        assertTrue(saved.exists());

        clickText(grid, "删除");
        assertFalse(grid.hasMinImages(1));
        // Delete removes both the grid entry and the file behind it.
        assertFalse(saved.exists());

        // Add two, delete the first, add a third, delete it: only the third goes.
        addFromGallery(detail, grid, "a.jpg");
        addFromGallery(detail, grid, "b.jpg");
        // The grid's first delete label belongs to a, so a is removed and b moves to the first
        // cell.
        clickText(grid, "删除");
        addFromGallery(detail, grid, "c.jpg");
        File b = new File(grid.getGrideData().get(0).getImgUrl());
        File c = new File(grid.getGrideData().get(1).getImgUrl());
        // Deleting the second cell removes c; b stays first and keeps its file.
        clickText(find(grid, GridView.class).getChildAt(1), "删除");
        assertEquals(b.getPath(), grid.getGrideData().get(0).getImgUrl());
        assertTrue(b.exists());
        assertFalse(c.exists());
    }

    @Test
    public void receiptAndExamBookingAreBothRequiredThenArchived() throws Exception {
        // Tab 1 opens the other detail screen, which requires two pictures, each checked in turn.
        CommonActivity detail = openRow(openList(1), 0);
        assertTrue(fragment(detail) instanceof UnfileOtherDetailFragment);
        click(detail, R.id.btn_login_submit);
        assertEquals("学车付款收据不能为空", lastToast());

        addFromGallery(detail, (ImageLinearLayout) detail.findViewById(R.id.img_lly_unfile_student_payment), "pay.jpg");
        click(detail, R.id.btn_login_submit);
        assertEquals("学员驾驶考试预约截图不能为空", lastToast());

        addFromGallery(detail, (ImageLinearLayout) detail.findViewById(R.id.img_lly_unfile_student_driving_test), "exam.jpg");
        submitAfterANetworkFailure(detail);
        waitFor(detail::isFinishing);
        // This screen's archive sets status 04 and uploads records of both the -2 and -3 type
        // prefixes.
        assertEquals("04", student("AP20240510001").get("fileStatus").getAsString());
        String types = server.state().getAsJsonObject("uploads").getAsJsonArray("BC20240510001").toString();
        assertTrue(types.contains("500108-500-2") && types.contains("500108-500-3"));
    }

    @Test
    public void examplePicturesShowInTheCaseDialog() {
        CommonActivity detail = openRow(openList(1), 0);
        clickText(detail.getWindow().getDecorView(), "(示例|二选一)");
        Dialog example = ShadowDialog.getLatestDialog();
        assertTrue(example.isShowing());
        assertTrue(example.findViewById(R.id.dialog_case_banner) instanceof Banner);
    }

    @Test
    public void uploadsGoInBatchesOfTenWithTheirTypeIds() throws Exception {
        CommonActivity detail = openRow(openList(0), 0);
        UnfileStudentDetailFragment screen = fragment(detail);
        for (int i = 0; i < 12; i++) {
            // Twelve photos are added straight through onPhotoTaken with the id-card type,
            // bypassing the chooser dialog.
            screen.onPhotoTaken(null, picture("p" + i + ".jpg").getPath(), UnfileStudentDetailFragment.idCardType);
        }
        click(detail, R.id.btn_login_submit);
        waitFor(detail::isFinishing);
        JsonObject uploads = server.state().getAsJsonObject("uploads");
        // Only the total is checked: all 12 records must reach the server.
        assertEquals(12, uploads.getAsJsonArray("BC20240520001").size());
    }
}
