/*
 * Runs one image request at a time for a host Fragment. takePhoto stores the type, output file,
 * options and listener, and requests camera permission (plus microphone for recording) if it is
 * missing. start then launches the system camera, a gallery picker or the in-app capture screen.
 * onActivityResult copies a picked image into the output file or takes the paths returned by the
 * capture screen, checks the file is not empty, compresses it in place and calls the listener.
 * pendingType and outFile mark the request in flight; they travel across recreation through the
 * Bundle, but the listener does not.
 */
package com.dortavia.dortavia_lib.lib.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.takephoto.model.TImage;
import com.dortavia.dortavia_lib.lib.takephoto.model.TResult;
import com.dortavia.dortavia_lib.lib.takephoto.uitl.TUriParse;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照、相册选图、拍照加录像。由 Fragment 持有，并把 onCreate / onSaveInstanceState /
 * onActivityResult / onRequestPermissionsResult 转发过来。
 * 结果图片保存到 takePhoto 传入的文件，按 PhotoConfigOptions 压缩后回调 TakePhotoListener。
 */
public class TakePhotoManager {
    private static final String TAG = "TakePhotoManager";

    /** 应用内拍摄界面（相机库提供）的 action；传入并返回图片路径，返回视频路径 */
    public static final String ACTION_CAPTURE = "com.velvilix.cameralibrary.CAPTURE";
    /**
     * The picture path is sent as the save target and may come back changed; the video path is
     * only returned.
     */
    public static final String EXTRA_PICTURE_PATH = "picture_path";
    public static final String EXTRA_VIDEO_PATH = "video_path";

    // 请求码只用低 16 位，support 库的 Fragment 要求如此
    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_SELECT = 0x5102;
    private static final int REQUEST_VIDEO = 0x5103;
    private static final int REQUEST_PERMISSION = 0x5104;

    /**
     * Bundle keys written by onSaveInstanceState only while a request is pending, and read back by
     * onCreate.
     */
    private static final String KEY_TYPE = "takephoto_type";
    private static final String KEY_OUT_PATH = "takephoto_out_path";
    private static final String KEY_MAX_PIXEL = "takephoto_max_pixel";
    private static final String KEY_WIDTH = "takephoto_width";
    private static final String KEY_HEIGHT = "takephoto_height";

    private static final int JPEG_QUALITY = 90;

    /**
     * Launches the activities and permission requests, so their results arrive at this Fragment
     * and must be forwarded here.
     */
    private final Fragment fragment;
    /** 正在进行的类型和输出文件；完成、取消或失败后清空 */
    private TakePhotoSelectType pendingType;
    private File outFile;
    /**
     * Never null: takePhoto and onCreate put a fresh config in place, and its zero sizes mean no
     * limits.
     */
    private PhotoConfigOptions options = new PhotoConfigOptions();
    /**
     * Set only by takePhoto, so a manager rebuilt after recreation has none and makes no callback.
     */
    private TakePhotoListener listener;

    public TakePhotoManager(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 恢复页面重建前正在进行的拍照（类型、输出文件、压缩配置）
     */
    public void onCreate(Bundle savedInstanceState) {
        // No saved state means no request was in flight.
        if (savedInstanceState == null) {
            return;
        }
        String type = savedInstanceState.getString(KEY_TYPE);
        String path = savedInstanceState.getString(KEY_OUT_PATH);
        if (type == null || path == null) {
            return;
        }
        pendingType = TakePhotoSelectType.valueOf(type);
        outFile = new File(path);
        options = new PhotoConfigOptions();
        options.setMaxPixel(savedInstanceState.getInt(KEY_MAX_PIXEL));
        options.setWidth(savedInstanceState.getInt(KEY_WIDTH));
        options.setHeight(savedInstanceState.getInt(KEY_HEIGHT));
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only a request in flight is saved; a finished or cancelled one leaves the Bundle
        // untouched.
        if (pendingType == null || outFile == null) {
            return;
        }
        outState.putString(KEY_TYPE, pendingType.name());
        outState.putString(KEY_OUT_PATH, outFile.getAbsolutePath());
        outState.putInt(KEY_MAX_PIXEL, options.getMaxPixel());
        outState.putInt(KEY_WIDTH, options.getWidth());
        outState.putInt(KEY_HEIGHT, options.getHeight());
    }

    /**
     * @param type     来源
     * @param outFile  结果图片保存的位置（相册选图会复制到这里）
     * @param options  压缩配置，可为 null（不压缩）
     * @param listener 成功回调
     */
    public void takePhoto(TakePhotoSelectType type, File outFile, PhotoConfigOptions options,
                          TakePhotoListener listener) {
        // Rejected before any field changes, so an earlier request in flight is kept.
        if (type == null || outFile == null) {
            DebugLog.e(TAG, "takePhoto: type or outFile is null");
            return;
        }
        this.pendingType = type;
        this.outFile = outFile;
        this.options = options == null ? new PhotoConfigOptions() : options;
        this.listener = listener;

        // Creates the missing parent folders so the camera or the copy can write the file.
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        //相机和录像需要先申请权限，授权后在 onRequestPermissionsResult 中继续
        String[] missing = missingPermissions(type);
        // Options and listener are already stored, so the resumed start uses them.
        if (missing.length > 0) {
            fragment.requestPermissions(missing, REQUEST_PERMISSION);
            return;
        }
        start(type);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, and results that arrive after the request was cleared.
        if (requestCode != REQUEST_PERMISSION || pendingType == null) {
            return;
        }
        //本次没有申请相机权限（只申请了录音）时，以当前授权状态为准
        Context context = getContext();
        boolean cameraGranted = context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // A CAMERA entry in this result overrides the current state. The loop stops at the shorter
        // array, so an empty result from a dismissed dialog keeps the checked state.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                cameraGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        //录音权限被拒绝时仍继续，由拍摄界面决定是否录音
        if (cameraGranted) {
            start(pendingType);
        } else {
            showToast("没有相机权限，请在设置中开启");
            // Once pending state is cleared, later results for this request are ignored.
            clearPending();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the host and are left alone.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_SELECT
                && requestCode != REQUEST_VIDEO) {
            return;
        }
        // A cancel, or a result with no request in flight, just forgets the request.
        if (resultCode != Activity.RESULT_OK || outFile == null) {
            clearPending();
            return;
        }

        // By default the camera wrote straight to outFile, and a picked image is copied there.
        String path = outFile.getAbsolutePath();
        String videoPath = null;
        try {
            if (requestCode == REQUEST_SELECT) {
                //相册返回 content:// Uri，复制到输出文件
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    throw new IOException("no picked uri");
                }
                copyUriToFile(uri, outFile);
            } else if (requestCode == REQUEST_VIDEO && data != null) {
                String picturePath = data.getStringExtra(EXTRA_PICTURE_PATH);
                if (picturePath != null && picturePath.length() > 0) {
                    // A picture path reported by the capture screen becomes the result path and
                    // the file that gets compressed.
                    path = picturePath;
                }
                videoPath = data.getStringExtra(EXTRA_VIDEO_PATH);
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "read picked image failed: " + e);
            showToast("图片读取失败");
            clearPending();
            return;
        }

        File image = new File(path);
        // A missing or zero-length file means nothing was written, e.g. a camera that returned OK
        // without saving.
        if (!image.exists() || image.length() == 0) {
            showToast("没有获取到图片");
            clearPending();
            return;
        }
        // Runs on the calling thread and overwrites the file; if compression fails, the original
        // file is kept and success is still reported.
        compress(image, options);

        // Cleared before the callback so the listener can start a new request from inside it
        // without that request being wiped.
        clearPending();
        if (listener != null) {
            listener.takePhotoSuccess(new TResult(new TImage(path, videoPath)));
        }
    }

    /********************************** 内部实现 *************************************/

    private Context getContext() {
        // Null while the fragment is detached; every caller here checks for that.
        return fragment.getActivity();
    }

    private String[] missingPermissions(TakePhotoSelectType type) {
        List<String> missing = new ArrayList<>();
        Context context = getContext();
        // Gallery picking needs no permission. With no context this also returns none, and start
        // then clears the request.
        if (context == null || type == TakePhotoSelectType.PICK_BY_SELECT) {
            return new String[0];
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CAMERA);
        }
        // RECORD_AUDIO is requested only for recording, together with a missing CAMERA, so both
        // come back in one result.
        if (type == TakePhotoSelectType.PICK_BY_VIDEO
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        return missing.toArray(new String[0]);
    }

    private void start(TakePhotoSelectType type) {
        Context context = getContext();
        // Covers a detach, or a cleared request, between the permission request and its result.
        if (context == null || outFile == null) {
            clearPending();
            return;
        }
        switch (type) {
            case PICK_BY_CAMERA: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A FileProvider content Uri with read and write grants lets the camera app write
                // to this file; ClipData carries the grant on the intent.
                Uri uri = TUriParse.getUriForFile(context, outFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setClipData(ClipData.newRawUri("output", uri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startForResult(intent, REQUEST_CAMERA, "没有可用的相机");
                break;
            }
            case PICK_BY_SELECT: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    fragment.startActivityForResult(intent, REQUEST_SELECT);
                } catch (ActivityNotFoundException e) {
                    //没有相册应用时改用文件选择
                    Intent content = new Intent(Intent.ACTION_GET_CONTENT);
                    content.setType("image/*");
                    content.addCategory(Intent.CATEGORY_OPENABLE);
                    startForResult(content, REQUEST_SELECT, "没有找到相册");
                }
                break;
            }
            case PICK_BY_VIDEO: {
                //拍摄界面在本应用内，由相机库注册该 action
                Intent intent = new Intent(ACTION_CAPTURE);
                // Restricting the intent to this package means only an activity inside the app can
                // handle it.
                intent.setPackage(context.getPackageName());
                intent.putExtra(EXTRA_PICTURE_PATH, outFile.getAbsolutePath());
                startForResult(intent, REQUEST_VIDEO, "没有可用的拍摄界面");
                break;
            }
        }
    }

    /**
     * A missing handler ends the request with a toast instead of throwing.
     */
    private void startForResult(Intent intent, int requestCode, String notFoundMsg) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast(notFoundMsg);
            clearPending();
        }
    }

    /**
     * Overwrites the file with the whole stream. Both streams are closed even if a read or write
     * fails, and the IOException goes up to onActivityResult, which reports it.
     */
    private void copyUriToFile(Uri uri, File file) throws IOException {
        Context context = getContext();
        if (context == null) {
            throw new IOException("fragment detached");
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 按配置缩小图片并转正方向，覆盖原文件（JPEG）；不需要处理或无法解码时保持原文件
     */
    private static void compress(File file, PhotoConfigOptions options) {
        String path = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels; a file that is not an
        // image leaves the size non-positive and returns early.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }

        //采样率：缩小一半后长短边仍不小于要求的长短边时继续缩小
        int srcLong = Math.max(bounds.outWidth, bounds.outHeight);
        int srcShort = Math.min(bounds.outWidth, bounds.outHeight);
        int reqLong = Math.max(options.getWidth(), options.getHeight());
        int reqShort = Math.min(options.getWidth(), options.getHeight());
        int sample = 1;
        // When either requested side is zero, no sampling is done.
        if (reqShort > 0) {
            // Long is compared with long, so orientation does not matter. E.g. source 4000x3000
            // with a request of 1000x800: 2000/1500 passes, but 1000/750 fails, so sample stays 2.
            while (srcLong / (sample * 2) >= reqLong && srcShort / (sample * 2) >= reqShort) {
                sample *= 2;
            }
        }
        int maxPixel = options.getMaxPixel();
        int degree = readDegree(path);
        // Judged on the size after sampling, e.g. 4000 px sampled by 2 is 2000 px, which is too
        // large for a maxPixel of 1600.
        boolean tooLarge = maxPixel > 0 && srcLong / sample > maxPixel;
        // With nothing to sample, shrink or rotate, the file is left exactly as it was.
        if (sample == 1 && !tooLarge && degree == 0) {
            return;
        }

        try {
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Scales the long side to exactly maxPixel, e.g. 2000 px with 1600 gives 0.8; smaller
            // images are never enlarged.
            if (maxPixel > 0 && longSide > maxPixel) {
                float scale = (float) maxPixel / longSide;
                matrix.postScale(scale, scale);
            }
            if (degree != 0) {
                // Turns the pixels upright; the JPEG that Bitmap.compress writes carries no EXIF
                // orientation, so viewers will not rotate it again.
                matrix.postRotate(degree);
            }
            // createBitmap can return the source itself for an identity matrix, e.g. when only
            // sampling was applied; hence the identity check before recycling.
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

            //先写临时文件再替换，写失败时原图不受影响
            File tmp = new File(path + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            boolean ok;
            try {
                ok = result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
            // renameTo replaces the original; on any failure the temporary file is removed and the
            // original stays.
            if (ok && tmp.renameTo(file)) {
                return;
            }
            tmp.delete();
        } catch (IOException | OutOfMemoryError e) {
            DebugLog.e(TAG, "compress failed: " + e);
        }
    }

    /**
     * Maps EXIF orientation to a clockwise turn; mirrored orientations and unreadable files count
     * as 0.
     */
    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private void showToast(String msg) {
        Context context = getContext();
        if (context != null) {
            ToastUtil.show(context, msg);
        }
    }

    /**
     * Keeps listener and options; the next takePhoto replaces them.
     */
    private void clearPending() {
        pendingType = null;
        outFile = null;
    }
}
