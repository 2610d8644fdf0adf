package com.velvilix.cameralibrary.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.velvilix.cameralibrary.CameraManager;

/**
 * One state of the capture screen. {@link CameraMachine} forwards every screen event to the
 * current state; the state decides what the camera and the view do and which state comes next.
 *
 * <p>States: the preview state ({@link PreviewState}: the camera is live, a picture can be taken
 * or a video recorded) and the two browse states ({@link BorrowPictureState},
 * {@link BorrowVideoState}: a result is on screen). In the browse states "take picture" means
 * "take again" (the view's {@code resetState}) and "cancel" leaves the browse state keeping the
 * result (the view's {@code confirmState}).
 */
public interface CameraState {

    /** The preview surface exists now (again). */
    void onSurfaceCreated(SurfaceHolder surface, float screenProp);

    /** The preview surface changed its size or format. */
    void onSurfaceChanged(SurfaceHolder surface, float screenProp);

    /** The preview is to be shown on another surface; the listener hears how it went. */
    void onPreviewChanged(Surface targetSurface, float screenProp, CameraManager.PreviewListener listener);

    /** The shutter: takes a picture in the preview state, "take again" in the browse states. */
    void onTakePicture(SurfaceHolder surface, float screenProp);

    /** A tap on the preview at (focusX, focusY), in view pixels. */
    void onFocus(float focusX, float focusY, CameraManager.FocusListener listener);

    /** Preview state: drops a running recording. Browse states: keep the result. */
    void onCancel();

    /** A zoom gesture. */
    void onZoom(float zoom, int type);

    /** A message for the user, such as a camera error. */
    void onMessage(String message);

    /**
     * Recording starts ({@code recording} true; {@code timeMs} is the longest it may run) or
     * stops ({@code recording} false; {@code timeMs} is how long it ran).
     */
    void onRecordingChanged(boolean recording, long timeMs);
}
