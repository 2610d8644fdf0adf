package com.velvilix.cameralibrary.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.velvilix.cameralibrary.CameraManager;
import com.velvilix.cameralibrary.CaptureView;
import com.velvilix.cameralibrary.util.Logger;

/**
 * Every event this state acts on ends by switching the context back to the preview state. Focus,
 * message and recording events are ignored, and zoom is only logged.
 */
public class BorrowPictureState implements CameraState {

    private CameraContext context;

    // TAG
    private final String stateName = "BorrowPictureState";

    public BorrowPictureState(CameraContext context) {
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surface, float screenProp) {
        CameraManager.getInstance().startPreview(surface,screenProp);
        context.setState(context.getPreviewState());
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surface, float screenProp) {

    }

    @Override
    public void onPreviewChanged(Surface targetSurface, float screenProp, CameraManager.PreviewListener listener) {

    }

    @Override
    public void onTakePicture(SurfaceHolder surface, float screenProp) {
        // The order is: restart the preview on the given surface, reset the picture on the view,
        // then change state. The view reset happens after the preview restart.
        CameraManager.getInstance().startPreview(surface, screenProp);
        context.getView().resetState(CaptureView.TYPE_PICTURE);
        context.setState(context.getPreviewState());
    }

    @Override
    public void onFocus(float focusX,float focusY,CameraManager.FocusListener listener){
    }

    @Override
    public void onCancel() {
        // Cancel confirms the picture on the view and returns to preview without restarting it.
        context.getView().confirmState(CaptureView.TYPE_PICTURE);
        context.setState(context.getPreviewState());
    }

    @Override
    public void onZoom(float zoom, int type) {
        Logger.log(stateName, "zoom");
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onRecordingChanged(boolean recording,long maxDurationMs){

    }
}
