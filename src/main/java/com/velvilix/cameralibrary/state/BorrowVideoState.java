package com.velvilix.cameralibrary.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.velvilix.cameralibrary.CameraManager;
import com.velvilix.cameralibrary.CaptureView;
import com.velvilix.cameralibrary.util.Logger;

/**
 * This mirrors BorrowPictureState but passes the video type to the view. Every handled event
 * here also ends in the preview state.
 */
public class BorrowVideoState implements CameraState {

    private CameraContext context;

    // TAG
    private final String stateName = "BorrowVideoState";

    public BorrowVideoState(CameraContext context) {
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surface,float screenProp) {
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
        // Unlike BorrowPictureState, the preview is not restarted here. The video on the view is
        // reset and the state returns to preview.
        context.getView().resetState(CaptureView.TYPE_VIDEO);
        context.setState(context.getPreviewState());
    }

    @Override
    public void onCancel() {
        // Cancel confirms the video on the view and does not touch the preview.
        context.getView().confirmState(CaptureView.TYPE_VIDEO);
        context.setState(context.getPreviewState());
    }

    @Override
    public void onFocus(float focusX,float focusY,CameraManager.FocusListener listener){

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
