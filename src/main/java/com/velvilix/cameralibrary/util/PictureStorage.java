/*
 * Writes bitmaps as JPEG files into a folder under the external storage root, and deletes files by
 * path. The folder path is cached in static state, which saveBitmap resets whenever it is passed a
 * different folder name.
 */
package com.velvilix.cameralibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureStorage {
    // 目录路径
    private static String dirPath = "";
    // 目录名称
    private static String folderName = "JCamera";
    private final static File externalDir = Environment.getExternalStorageDirectory();

    /**
     * 获取保存目录路径
     */
    private static String getSaveDir() {
        // Only the first call for a folder builds the path; saveBitmap clears it for another one.
        if (dirPath.equals("")) {
            String dirPathTemp = externalDir.getAbsolutePath() + File.separator + folderName;
            File dir = new File(dirPathTemp);
            if (!dir.exists()) {
                // mkdir creates only the last directory level under the storage root.
                dir.mkdir();
            }
            dirPath = dirPathTemp;
        }
        return dirPath;
    }

    /**
     * 在默认文件夹保存图片
     *
     * @param bitmap 要保存的bitmap
     * @return 保存后的文件路径
     */
    public static String saveBitmap(String folderName, Bitmap bitmap) {
        // A new folder name clears the cached path, so getSaveDir rebuilds it and creates the
        // folder; a null folderName throws NullPointerException here.
        if (!folderName.equals(PictureStorage.folderName)) {
            dirPath = "";
        }
        PictureStorage.folderName = folderName;
        String dir = getSaveDir();
        long dataTake = System.currentTimeMillis();
        // The file name carries the current time in milliseconds since the epoch.
        String finalPath = dir + File.separator + "picture_" + dataTake + ".jpg";
        try (FileOutputStream out = new FileOutputStream(finalPath);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            // Quality 100 is the highest JPEG setting; both streams close in reverse order after
            // the return value is taken.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return finalPath;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure returns an empty string instead of a path, so callers must check for
            // it.
            return "";
        }
    }

    /**
     * 删除指定文件
     */
    public static boolean deleteFile(String finalPath){
        File file = new File(finalPath);
        if(file.exists()){
            // Returns false both when the file does not exist and when the delete fails.
            return  file.delete();
        }
        return false;
    }
}
