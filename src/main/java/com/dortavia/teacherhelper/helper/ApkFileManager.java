/*
 * Resolves the app's file locations and saves pictures to the gallery. Photo and download paths
 * both go through getDir, which prefers an external app-specific folder and falls back to the
 * internal files folder, creating the folder on the way; the returned File itself is not created.
 * Downloads are checked against a total size stored under the file name in a private preference
 * file, which deleteFile clears for files in the download folder.
 */
package com.dortavia.teacherhelper.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 应用文件管理：拍照图片（外部 files/images）、下载的安装包（外部 files/download）、
 * 保存到相册的图片。外部存储不可用时退回内部 files 目录。
 */
public class ApkFileManager {
    private static final String DIR_IMAGES = "images";
    private static final String DIR_DOWNLOAD = "download";
    /** UpdateMgr 记录下载文件总大小的 SharedPreferences（键为文件名） */
    private static final String PREFER_DOWNLOAD = "download_info";

    /**
     * One shared instance; the context of the first caller is the one kept.
     */
    private static ApkFileManager instance;

    private final Context context;

    private ApkFileManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized ApkFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkFileManager(context);
        }
        return instance;
    }

    /**
     * 拍照输出文件，名称由调用方给出（如 "app_business_时间戳.jpg"）；只建目录，不建文件
     */
    public File createFile(String name) {
        if (name == null || name.length() == 0) {
            // A null or empty name falls back to the millisecond clock plus ".jpg", so two such
            // calls in the same millisecond return the same file.
            name = System.currentTimeMillis() + ".jpg";
        }
        return new File(getDir(DIR_IMAGES), name);
    }

    /**
     * 下载文件（如更新安装包）的位置；只建目录，不建文件
     */
    public File getFile(String name) {
        return new File(getDir(DIR_DOWNLOAD), name);
    }

    /**
     * 下载的文件存在、非空，且与下载时记录的总大小一致（没有记录时不比较）
     */
    public boolean isValid(File file) {
        if (file == null || !file.isFile() || file.length() <= 0) {
            return false;
        }
        // A missing record reads as 0 and skips the size check; e.g. a recorded total of 2048 with
        // a 1024-byte file returns false, while no record returns true for any non-empty file.
        int total = getDownloadPrefs().getInt(file.getName(), 0);
        return total <= 0 || total == file.length();
    }

    /**
     * 删除文件；删除下载目录中的文件时一并清除记录的总大小，下次下载重新记录
     */
    public void deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File parent = file.getParentFile();
        // File.equals compares paths, so the record is cleared only when the path is given in the
        // same form as the download folder's path.
        if (parent != null && parent.equals(getDir(DIR_DOWNLOAD))) {
            getDownloadPrefs().edit().remove(file.getName()).commit();
        }
    }

    /**
     * 保存图片到系统相册（Pictures）；name 以 .png 结尾时存 PNG，否则存 JPEG。失败时抛出异常
     */
    public void saveBitmap(Bitmap bitmap, String name) throws IOException {
        if (bitmap == null || name == null || name.length() == 0) {
            throw new IOException("no bitmap or name");
        }
        boolean png = name.toLowerCase().endsWith(".png");
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android 10 以上通过 MediaStore 写入公共 Pictures 目录，不需要存储权限
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("MediaStore insert failed");
            }
            // If the stream cannot be opened, the row just inserted is deleted so no empty gallery
            // entry remains.
            OutputStream out = resolver.openOutputStream(uri);
            if (out == null) {
                resolver.delete(uri, null, null);
                throw new IOException("cannot open " + uri);
            }
            try {
                // Quality 100 only matters for JPEG; PNG is lossless and ignores it.
                if (!bitmap.compress(format, 100, out)) {
                    throw new IOException("compress failed");
                }
            } catch (IOException e) {
                // A failed compress removes the inserted row before rethrowing; the finally block
                // still closes the stream.
                resolver.delete(uri, null, null);
                throw e;
            } finally {
                out.close();
            }
            return;
        }

        // Before Android 10 the file is written straight into the shared Pictures folder, which
        // needs storage write permission, and a file with the same name is overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("compress failed");
            }
        } finally {
            out.close();
        }
        //通知相册扫描新图片
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * 外部 files 下的子目录，不可用时用内部 files 下的子目录
     */
    private File getDir(String name) {
        File dir = context.getExternalFilesDir(name);
        // getExternalFilesDir may return null when shared storage is unavailable, and a folder
        // that cannot be created also leads to the internal path.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(context.getFilesDir(), name);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    private SharedPreferences getDownloadPrefs() {
        return context.getSharedPreferences(PREFER_DOWNLOAD, Context.MODE_PRIVATE);
    }
}
