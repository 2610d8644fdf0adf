/*
 * Handles screen events while the camera preview is live. Most events go straight to the
 * CameraManager singleton. A finished picture or a finished video moves the CameraMachine to the
 * matching browse state. The state change happens inside the camera's callback, before the view is
 * told to show the result. Recording is started and stopped only through onRecordingChanged, which
 * takes the surface and screen ratio from the machine and the file path from the view.
 */
package com.velvilix.cameralibrary.state;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.velvilix.cameralibrary.CameraManager;
import com.velvilix.cameralibrary.CaptureView;
import com.velvilix.cameralibrary.util.Logger;

/**
 * The live preview: a picture can be taken (then {@link BorrowPictureState}) or a video recorded
 * (then {@link BorrowVideoState}). Camera errors reach the user from this state only.
 */
public class PreviewState implements CameraState {

    /** A recording stopped before this is dropped (MediaRecorder cannot finish an empty file). */
    public static final long MIN_RECORD_MS = 1000;

    /**
     * The owner of this state; it supplies the view, the surface, the screen ratio and the other
     * states, and it receives every state change.
     */
    private final CameraMachine machine;

    // TAG
    private final String stateName = "PreviewState";

    public PreviewState(CameraMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surface, float screenProp) {
        // The preview is started again each time the surface is created, for example after the
        // screen comes back.
        CameraManager.getInstance().startPreview(surface, screenProp);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surface, float screenProp) {
        // normally running since onSurfaceCreated; starts it when that start failed or never came
        if (!CameraManager.getInstance().isPreviewing()) {
            CameraManager.getInstance().startPreview(surface, screenProp);
        }
    }

    @Override
    public void onPreviewChanged(Surface targetSurface, float screenProp, CameraManager.PreviewListener listener) {
        // the capture screen has one surface and never moves the preview
        Logger.log(stateName, "preview changed");
    }

    @Override
    public void onTakePicture(SurfaceHolder surface, float screenProp) {
        final CameraManager camera = CameraManager.getInstance();
        // The shutter is ignored during a recording, so a tap neither stops the video nor takes a
        // picture.
        if (camera.isRecording()) {
            return;
        }
        camera.takePicture(new CameraManager.TakePictureCallback() {
            @Override
            public void onPictureTaken(Bitmap picture) {
                // The machine switches first, so the browse state is already current while the
                // picture is on screen.
                machine.setState(machine.getBorrowPictureState());
                machine.getView().showPicture(picture);
            }
        });
    }

    @Override
    public void onFocus(float focusX, float focusY, CameraManager.FocusListener listener) {
        CameraManager.getInstance().handleFocus(focusX, focusY, listener);
    }

    @Override
    public void onCancel() {
        // drops a running recording
        CameraManager camera = CameraManager.getInstance();
        if (camera.isRecording()) {
            // This makes the same stopRecord call as the too-short path, with no callback, so no
            // browse state follows and the screen stays in preview.
            camera.stopRecord(true, null);
            machine.getView().showRecording(false, 0);
        }
    }

    @Override
    public void onZoom(float zoom, int type) {
        // The zoom is only logged; this state changes nothing on the camera.
        Logger.log(stateName, "zoom");
    }

    @Override
    public void onMessage(String message) {
        machine.getView().showMessage(message);
    }

    @Override
    public void onRecordingChanged(boolean recording, long timeMs) {
        CameraManager camera = CameraManager.getInstance();
        final CaptureView view = machine.getView();
        if (recording) {
            // A second start while recording is ignored.
            if (camera.isRecording()) {
                return;
            }
            // The view shows the recording only if startRecord reports success; timeMs is passed
            // on as the time limit.
            if (camera.startRecord(machine.getSurface(), machine.getScreenProp(), view.createVideoPath())) {
                view.showRecording(true, timeMs);
            }
            return;
        }
        if (!camera.isRecording()) {
            return;
        }
        // The recording display is cleared before either stop path, so it also ends when the clip
        // is dropped.
        view.showRecording(false, 0);
        // For example, timeMs 800 drops the clip and shows a message, and the state stays preview;
        // exactly 1000 is kept.
        if (timeMs < MIN_RECORD_MS) {
            camera.stopRecord(true, null);
            view.showMessage("录制时间太短");
            return;
        }
        // Keeps the file; the callback gets its path and a picture, then moves to the video browse
        // state.
        camera.stopRecord(false, new CameraManager.StopRecordCallback() {
            @Override
            public void onRecordStopped(String videoPath, Bitmap picture) {
                machine.setState(machine.getBorrowVideoState());
                view.showVideo(picture, videoPath);
            }
        });
    }
}
