package com.velvilix.cameralibrary.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.velvilix.cameralibrary.CameraManager;
import com.velvilix.cameralibrary.util.Logger;

/**
 * This mirrors BorrowPictureState but passes 2 to the view. Every handled event here also ends in
 * the preview state.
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
        // Unlike BorrowPictureState, the preview is not restarted here. The view is reset with 2
        // and the state returns to preview.
        context.getView().resetState(2);
        context.setState(context.getPreviewState());
    }

    @Override
    public void onCancel() {
        // Cancel confirms the view with 2 and does not touch the preview.
        context.getView().confirmState(2);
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
    public void onRecordingChanged(boolean cacn,long maxDurationMs){

    }
}
