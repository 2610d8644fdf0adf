package com.velvilix.cameralibrary.state;

import com.velvilix.cameralibrary.CaptureView;

/**
 * What a state may ask of the machine that holds it.
 */
public interface CameraContext {

    /** Makes {@code state} the current state. */
    void setState(CameraState state);

    /** The live-preview state (one instance per machine). */
    CameraState getPreviewState();

    /** The screen the states report to. */
    CaptureView getView();
}
