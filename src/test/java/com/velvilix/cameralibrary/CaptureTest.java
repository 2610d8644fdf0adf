/*
 * Drives the capture screen under Robolectric, mostly through its buttons and the getters it
 * exposes. The first test walks from the main screen to the loan screen, catches the capture
 * request its grid sends, runs that request through recordFrom and hands the result back to the
 * loan screen. Two tests check where the state machine lands after take again, back and cancel.
 * The last test checks PictureStorage on its own. captureRequest supplies a request with a picture
 * path, and recordFrom starts the screen with a request and records with it.
 */
package com.velvilix.cameralibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dortavia.dortavia_lib.lib.base.CommonActivity;
import com.dortavia.teacherhelper.AppTestBase;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.model.ImageItem;
import com.dortavia.teacherhelper.view.ImageLinearLayout;
import com.velvilix.cameralibrary.state.BorrowPictureState;
import com.velvilix.cameralibrary.state.CameraMachine;
import com.velvilix.cameralibrary.util.PictureStorage;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The capture screen behind the loan info screen's video grid: record, confirm, take again,
 * cancel; the borrow states' transitions; PictureStorage.
 */
public class CaptureTest extends AppTestBase {
    /**
     * A small 32×24 frame shared by the tests: it stands in for the video's first frame and is
     * also shown directly as a taken picture.
     */
    private static final Bitmap FRAME = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);

    /** Starts the capture screen the way the photo grid asks for it, and records two seconds. */
    private CaptureActivity recordFrom(Intent request) {
        CaptureActivity capture = launch(CaptureActivity.class, request);
        capture.getRecordButton().performClick();
        // Robolectric records no real video, so a frame at time 0 is registered for the path the
        // activity records to. Reading a frame from that file then gives this bitmap instead of
        // nothing.
        ShadowMediaMetadataRetriever.addFrame(capture.getVideoPath(), 0, FRAME);
        // Moves the paused main looper's clock two seconds and runs the tasks due in that time,
        // which gives the recording its length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        capture.getRecordButton().performClick();
        idle();
        return capture;
    }

    private Intent captureRequest() {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        return new Intent(CaptureActivity.ACTION_CAPTURE).putExtra(CaptureActivity.EXTRA_PICTURE_PATH, picture.getPath());
    }

    @Test
    public void videoFromTheLoanScreenReachesTheGridWithItsPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CommonActivity main = loginToMain();
        clickText(main.getWindow().getDecorView(), "进件");
        CommonActivity overview = openNext();
        click(overview, R.id.iv_apply_info_loan);
        CommonActivity loan = openNext();
        ImageLinearLayout grid = (ImageLinearLayout) loan.findViewById(R.id.img_lly_loan_contract);

        clickText(grid, "+");
        ShadowDialog.getLatestDialog().findViewById(R.id.video_btn).performClick();
        // The loan screen's request is caught rather than run, so the test starts the capture
        // screen itself with a copy of it and later answers that same request.
        ShadowActivity.IntentForResult request = shadowOf(loan).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.ACTION_CAPTURE, request.intent.getAction());

        CaptureActivity capture = recordFrom(new Intent(request.intent));
        assertSame(capture.getMachine().getBorrowVideoState(), capture.getMachine().getState());
        capture.getConfirmButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // Hands the capture's result back as if the capture screen had finished, so the loan
        // screen adds the video and its picture to the grid.
        shadowOf(loan).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        idle();
        ImageItem item = grid.getGrideData().get(0);
        assertTrue(new File(item.getImgUrl()).length() > 0);
        assertTrue(item.getVideoUrl().endsWith(".mp4"));
    }

    @Test
    public void takeAgainDropsTheVideoAndCancelReturnsNothing() {
        CaptureActivity capture = recordFrom(captureRequest());
        String video = capture.getVideoPath();
        capture.getRetakeButton().performClick();
        CameraMachine machine = capture.getMachine();
        assertSame(machine.getPreviewState(), machine.getState());
        // Taking again removes the recorded file as well as changing the state.
        assertFalse(new File(video).exists());

        capture.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void pictureStateGoesBackToPreviewOnTakeAgainAndConfirmsOnCancel() {
        CaptureActivity capture = launch(CaptureActivity.class, captureRequest());
        CameraMachine machine = capture.getMachine();
        BorrowPictureState picture = new BorrowPictureState(machine);
        machine.setState(picture);
        capture.showPicture(FRAME);

        // In the picture state, taking a picture again leads back to preview instead of capturing.
        picture.onTakePicture(null, 1f);
        assertSame(machine.getPreviewState(), machine.getState());

        machine.setState(picture);
        capture.showPicture(FRAME);
        picture.onCancel();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
    }

    @Test
    public void pictureStorageSavesAndDeletes() {
        String path = PictureStorage.saveBitmap("JCamera", FRAME);
        assertNotEquals("", path);
        assertTrue(new File(path).getName().startsWith("picture_"));
        assertTrue(PictureStorage.deleteFile(path));
        assertFalse(new File(path).exists());
        // A second delete of the same, now missing, file reports false.
        assertFalse(PictureStorage.deleteFile(path));
    }
}
