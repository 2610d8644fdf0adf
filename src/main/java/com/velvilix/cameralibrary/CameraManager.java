package com.velvilix.cameralibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.velvilix.cameralibrary.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's back camera (android.hardware.Camera) and the recorder (MediaRecorder), one for
 * the app. Everything runs on the main thread. The capture screen is locked to portrait, so the
 * preview, the pictures and the videos are turned by the camera's mounting angle.
 *
 * <p>Failures (no camera, a preview or a recording that cannot start, a picture that cannot be
 * read) do not throw: they go to {@link PreviewListener#onCameraError}.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private static final String TAG = "CameraManager";

    /** Longest side of the preview, picture and video sizes that are chosen. */
    private static final int MAX_PREVIEW_SIDE = 1920;
    private static final int MAX_PICTURE_SIDE = 2560;
    private static final int MAX_VIDEO_SIDE = 1280;
    private static final int JPEG_QUALITY = 90;
    /** Half the side of the focus area, in the camera's -1000..1000 coordinates. */
    private static final int FOCUS_AREA_HALF = 100;

    /** Hears whether the preview runs, and every camera error. */
    public interface PreviewListener {
        void onPreviewStarted();

        void onCameraError(String message);
    }

    /** Hears the end of a tap-to-focus. */
    public interface FocusListener {
        void onFocusFinished(boolean success);
    }

    /** Receives a taken picture, already turned upright. */
    public interface TakePictureCallback {
        void onPictureTaken(Bitmap picture);
    }

    /** Receives a finished recording and its first frame (null when none could be read). */
    public interface StopRecordCallback {
        void onRecordStopped(String videoPath, Bitmap picture);
    }

    private static CameraManager instance;

    private Camera camera;
    /** Mounting angle of the open camera; 90 (the usual back camera) when the device does not say. */
    private int cameraOrientation = 90;
    private boolean previewing;
    private boolean takingPicture;
    private SurfaceHolder previewHolder;
    private int viewWidth;
    private int viewHeight;

    private MediaRecorder recorder;
    private String videoPath;

    private PreviewListener previewListener;

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void setPreviewListener(PreviewListener listener) {
        previewListener = listener;
    }

    /** Forgets {@code listener} if it is the current one. */
    public void removePreviewListener(PreviewListener listener) {
        if (previewListener == listener) {
            previewListener = null;
        }
    }

    /**
     * Opens the camera if needed and shows its preview on {@code holder}; a running preview is
     * restarted. {@code screenProp} is the height / width of the preview area and picks the
     * preview and picture sizes. A null holder reuses the last one (or only opens the camera).
     */
    public void startPreview(SurfaceHolder holder, float screenProp) {
        if (holder == null) {
            holder = previewHolder;
        }
        if (!openCamera()) {
            return;
        }
        if (recorder != null) {
            // the recorder owns the camera; its preview keeps running
            return;
        }
        try {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            configure(screenProp);
            camera.setDisplayOrientation(cameraOrientation);
            if (holder == null) {
                Logger.log(TAG, "camera open, no surface for the preview yet");
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
            previewHolder = holder;
            Rect frame = holder.getSurfaceFrame();
            if (frame != null && frame.width() > 0 && frame.height() > 0) {
                viewWidth = frame.width();
                viewHeight = frame.height();
            }
            Logger.log(TAG, "preview started");
            if (previewListener != null) {
                previewListener.onPreviewStarted();
            }
        } catch (IOException | RuntimeException e) {
            Logger.log(TAG, "startPreview failed: " + e);
            error("相机预览失败");
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** Focuses on the tapped point (view pixels); the listener hears the result. */
    public void handleFocus(float x, float y, final FocusListener listener) {
        if (camera == null || !previewing || recorder != null || takingPicture) {
            if (listener != null) {
                listener.onFocusFinished(false);
            }
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() > 0 && viewWidth > 0 && viewHeight > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(focusArea(x, y), 1000));
                params.setFocusAreas(areas);
                camera.setParameters(params);
            }
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    Logger.log(TAG, "focus " + success);
                    if (listener != null) {
                        listener.onFocusFinished(success);
                    }
                }
            });
        } catch (RuntimeException e) {
            Logger.log(TAG, "focus failed: " + e);
            if (listener != null) {
                listener.onFocusFinished(false);
            }
        }
    }

    /**
     * Takes a picture from the running preview. The preview stops with the picture (restart it
     * with {@link #startPreview}); if the picture cannot be read it restarts by itself and the
     * error is reported.
     */
    public void takePicture(final TakePictureCallback callback) {
        if (camera == null || !previewing || recorder != null) {
            error("相机未就绪");
            return;
        }
        if (takingPicture) {
            return;
        }
        takingPicture = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    takingPicture = false;
                    previewing = false;
                    if (camera == null) {
                        return; // released meanwhile
                    }
                    Bitmap picture = decodePicture(data);
                    if (picture == null) {
                        resumePreview();
                        error("拍照失败");
                        return;
                    }
                    if (callback != null) {
                        callback.onPictureTaken(picture);
                    }
                }
            });
        } catch (RuntimeException e) {
            takingPicture = false;
            Logger.log(TAG, "takePicture failed: " + e);
            error("拍照失败");
        }
    }

    /**
     * Starts recording the camera into {@code path} (MPEG-4, H.264, with AAC sound when the
     * microphone may be used). {@code surface} is the preview surface (may be null),
     * {@code screenProp} picks the video size. Returns false, after reporting the error, when the
     * recording could not start.
     */
    public boolean startRecord(Surface surface, float screenProp, String path) {
        if (recorder != null) {
            return true;
        }
        if (path == null || takingPicture || !openCamera()) {
            if (path == null) {
                error("无法录制");
            }
            return false;
        }
        boolean unlocked = false;
        try {
            Camera.Size size = videoSize(screenProp);
            camera.unlock();
            unlocked = true;
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            boolean withAudio = true;
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            } catch (RuntimeException e) {
                // no microphone or no permission: record the picture only
                Logger.log(TAG, "recording without sound: " + e);
                withAudio = false;
                recorder.reset();
                recorder.setCamera(camera);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            if (size != null) {
                recorder.setVideoSize(size.width, size.height);
                recorder.setVideoEncodingBitRate(Math.max(1000000, size.width * size.height * 4));
            }
            recorder.setOrientationHint(cameraOrientation);
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            recorder.setOutputFile(path);
            if (surface != null) {
                recorder.setPreviewDisplay(surface);
            }
            recorder.prepare();
            recorder.start();
            videoPath = path;
            Logger.log(TAG, "recording to " + path);
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.log(TAG, "startRecord failed: " + e);
            releaseRecorder();
            if (unlocked) {
                relockCamera();
            }
            new File(path).delete();
            error("无法开始录制");
            return false;
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Stops the recording. With {@code discard}, or when the recorder fails to stop (a recording
     * with no frames), the file is deleted and the callback is not called. Otherwise the callback
     * gets the video path and its first frame. The preview keeps running.
     */
    public void stopRecord(boolean discard, StopRecordCallback callback) {
        if (recorder == null) {
            return;
        }
        String path = videoPath;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Logger.log(TAG, "stop failed: " + e);
            stopped = false;
        }
        releaseRecorder();
        relockCamera();
        // some devices stop the preview with the recording; starting a running preview is harmless
        previewing = false;
        resumePreview();
        if (discard || !stopped) {
            if (path != null) {
                new File(path).delete();
            }
            if (!discard) {
                error("录制失败");
            }
            return;
        }
        Bitmap picture = firstFrame(path);
        Logger.log(TAG, "recorded " + path + ", first frame " + (picture != null));
        if (callback != null) {
            callback.onRecordStopped(path, picture);
        }
    }

    /** Drops a running recording (its file is deleted) and closes the camera. */
    public void release() {
        if (recorder != null) {
            stopRecord(true, null);
        }
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                Logger.log(TAG, "release: " + e);
            }
            camera = null;
        }
        previewing = false;
        takingPicture = false;
        previewHolder = null;
        Logger.log(TAG, "camera released");
    }

    /********************************** 内部实现 *************************************/

    private boolean openCamera() {
        if (camera != null) {
            return true;
        }
        try {
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    cameraOrientation = info.orientation;
                    break;
                }
            }
            camera = id >= 0 ? Camera.open(id) : Camera.open();
        } catch (RuntimeException e) {
            Logger.log(TAG, "open failed: " + e);
            camera = null;
        }
        if (camera == null) {
            error("无法打开相机");
            return false;
        }
        Logger.log(TAG, "camera open, orientation " + cameraOrientation);
        return true;
    }

    private void configure(float screenProp) {
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size preview = pickSize(params.getSupportedPreviewSizes(), screenProp, MAX_PREVIEW_SIDE);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = pickSize(params.getSupportedPictureSizes(), screenProp, MAX_PICTURE_SIDE);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            params.setPictureFormat(ImageFormat.JPEG);
            params.setJpegQuality(JPEG_QUALITY);
            List<String> modes = params.getSupportedFocusModes();
            if (modes != null) {
                if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            // keep the camera's own settings
            Logger.log(TAG, "parameters refused: " + e);
        }
    }

    private Camera.Size videoSize(float screenProp) {
        try {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedVideoSizes();
            if (sizes == null) {
                sizes = params.getSupportedPreviewSizes();
            }
            return pickSize(sizes, screenProp, MAX_VIDEO_SIDE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The size whose width / height is closest to the screen's height / width (camera sizes are
     * landscape, the screen portrait), the larger one on a tie, with no side over maxSide (the
     * smallest size when none fits).
     */
    private static Camera.Size pickSize(List<Camera.Size> sizes, float screenProp, int maxSide) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float target = screenProp <= 0 ? 4f / 3f : (screenProp < 1 ? 1 / screenProp : screenProp);
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
            if (Math.max(size.width, size.height) > maxSide || size.height == 0) {
                continue;
            }
            if (best == null) {
                best = size;
                continue;
            }
            float diff = Math.abs(ratio(size) - target);
            float bestDiff = Math.abs(ratio(best) - target);
            if (diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private static float ratio(Camera.Size size) {
        return Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
    }

    /** Maps a tap on the (portrait) view to the camera's -1000..1000 focus coordinates. */
    private Rect focusArea(float x, float y) {
        Matrix toView = new Matrix();
        toView.postRotate(cameraOrientation);
        toView.postScale(viewWidth / 2000f, viewHeight / 2000f);
        toView.postTranslate(viewWidth / 2f, viewHeight / 2f);
        Matrix toCamera = new Matrix();
        toView.invert(toCamera);
        float[] point = {x, y};
        toCamera.mapPoints(point);
        int cx = clamp((int) point[0], -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        int cy = clamp((int) point[1], -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        return new Rect(cx - FOCUS_AREA_HALF, cy - FOCUS_AREA_HALF, cx + FOCUS_AREA_HALF, cy + FOCUS_AREA_HALF);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private Bitmap decodePicture(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null || cameraOrientation % 360 == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(cameraOrientation);
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (upright != bitmap) {
                bitmap.recycle();
            }
            return upright;
        } catch (RuntimeException | OutOfMemoryError e) {
            Logger.log(TAG, "decode failed: " + e);
            return null;
        }
    }

    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Logger.log(TAG, "no frame from " + path + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    private void resumePreview() {
        if (camera == null || previewing || previewHolder == null) {
            return;
        }
        try {
            camera.startPreview();
            previewing = true;
        } catch (RuntimeException e) {
            Logger.log(TAG, "preview restart failed: " + e);
        }
    }

    private void releaseRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.reset();
            recorder.release();
        } catch (RuntimeException e) {
            Logger.log(TAG, "recorder release: " + e);
        }
        recorder = null;
        videoPath = null;
    }

    private void relockCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.lock();
        } catch (RuntimeException e) {
            Logger.log(TAG, "lock failed: " + e);
        }
    }

    private void error(String message) {
        Logger.log(TAG, message);
        if (previewListener != null) {
            previewListener.onCameraError(message);
        }
    }
}
