package com.velvilix.cameralibrary;

import android.graphics.Bitmap;

/**
 * The screen side of the capture state machine (what {@code CameraContext.getView()} returns).
 * The type argument of {@link #resetState} and {@link #confirmState} is {@link #TYPE_PICTURE} or
 * {@link #TYPE_VIDEO}.
 */
public interface CaptureView {

    int TYPE_PICTURE = 1;
    int TYPE_VIDEO = 2;

    /** A picture was taken: keep it and show it with "take again" and "confirm". */
    void showPicture(Bitmap picture);

    /**
     * A recording ended: keep {@code picture} (the video's first frame, null when none could be
     * read) as the video's picture and show it with "take again" and "confirm".
     */
    void showVideo(Bitmap picture, String videoPath);

    /** Recording started (with the longest time it may run) or stopped. */
    void showRecording(boolean recording, long maxDurationMs);

    /** The file the next recording is written to. */
    String createVideoPath();

    /** Tells the user something (an error, a too short recording). */
    void showMessage(String message);

    /** Drops the result on screen (its files are deleted) and shows the live preview again. */
    void resetState(int type);

    /** Keeps the result on screen and hands it to the caller. */
    void confirmState(int type);
}
