package com.velvilix.cameralibrary.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.velvilix.cameralibrary.CameraManager;
import com.velvilix.cameralibrary.CaptureView;
import com.velvilix.cameralibrary.util.Logger;

/**
 * Holds the three states of the capture screen and passes the screen's events to the current one.
 * It starts in the preview state.
 *
 * <p>Note the browse states' wording: there {@link #retake()} (the state's onTakePicture) drops
 * the result and {@link #confirm()} (the state's onCancel) keeps it.
 */
public class CameraMachine implements CameraContext, CameraManager.PreviewListener {

    private static final String TAG = "CameraMachine";

    private final CaptureView view;
    private final CameraState previewState;
    private final CameraState borrowPictureState;
    private final CameraState borrowVideoState;
    private CameraState state;

    private SurfaceHolder holder;
    private float screenProp;

    private final CameraManager.FocusListener focusListener = new CameraManager.FocusListener() {
        @Override
        public void onFocusFinished(boolean success) {
            Logger.log(TAG, "focus finished: " + success);
        }
    };

    public CameraMachine(CaptureView view) {
        this.view = view;
        previewState = new PreviewState(this);
        borrowPictureState = new BorrowPictureState(this);
        borrowVideoState = new BorrowVideoState(this);
        state = previewState;
        CameraManager.getInstance().setPreviewListener(this);
    }

    /*************************** CameraContext ***************************/

    @Override
    public void setState(CameraState state) {
        Logger.log(TAG, "state " + state.getClass().getSimpleName());
        this.state = state;
    }

    @Override
    public CameraState getPreviewState() {
        return previewState;
    }

    @Override
    public CaptureView getView() {
        return view;
    }

    /*************************** for the states and tests ***************************/

    public CameraState getState() {
        return state;
    }

    public CameraState getBorrowPictureState() {
        return borrowPictureState;
    }

    public CameraState getBorrowVideoState() {
        return borrowVideoState;
    }

    /** The preview surface (null before the screen has one). */
    public Surface getSurface() {
        return holder == null ? null : holder.getSurface();
    }

    public float getScreenProp() {
        return screenProp;
    }

    /*************************** events from the screen ***************************/

    public void onSurfaceCreated(SurfaceHolder holder, float screenProp) {
        this.holder = holder;
        this.screenProp = screenProp;
        state.onSurfaceCreated(holder, screenProp);
    }

    public void onSurfaceChanged(SurfaceHolder holder, float screenProp) {
        this.holder = holder;
        this.screenProp = screenProp;
        state.onSurfaceChanged(holder, screenProp);
    }

    public void onSurfaceDestroyed() {
        holder = null;
    }

    /** Browse states: drops the result and returns to the preview (the states' onTakePicture). */
    public void retake() {
        state.onTakePicture(holder, screenProp);
    }

    /** Browse states: keeps the result (the states' onCancel, which confirms). */
    public void confirm() {
        state.onCancel();
    }

    /** Preview state: starts recording; the screen stops it by maxDurationMs at the latest. */
    public void startRecording(long maxDurationMs) {
        state.onRecordingChanged(true, maxDurationMs);
    }

    /** Preview state: stops recording after recordedMs (too short a recording is dropped). */
    public void stopRecording(long recordedMs) {
        state.onRecordingChanged(false, recordedMs);
    }

    public void focus(float x, float y) {
        state.onFocus(x, y, focusListener);
    }

    /** Drops a running recording and closes the camera (the screen goes to the background). */
    public void pause() {
        if (CameraManager.getInstance().isRecording()) {
            CameraManager.getInstance().stopRecord(true, null);
            view.showRecording(false, 0);
        }
        CameraManager.getInstance().release();
    }

    /**
     * The screen is gone: the camera stops reporting to it. The camera itself was closed by
     * {@link #pause()} (onPause comes first), and another capture screen may own it by now.
     */
    public void destroy() {
        CameraManager.getInstance().removePreviewListener(this);
    }

    /*************************** CameraManager.PreviewListener ***************************/

    @Override
    public void onPreviewStarted() {
        Logger.log(TAG, "preview running");
    }

    @Override
    public void onCameraError(String message) {
        state.onMessage(message);
    }
}
