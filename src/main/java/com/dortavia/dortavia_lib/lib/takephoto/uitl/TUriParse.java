package com.dortavia.dortavia_lib.lib.takephoto.uitl;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件转 content:// Uri（Android 7 以上不能把 file:// 交给其他应用）。
 * 需要清单中 authority 为 "包名.fileprovider" 的 FileProvider，且 @xml/file_paths 覆盖该文件。
 */
public class TUriParse {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
