package com.dortavia.dortavia_lib.lib.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL (a plain GET) into a file, telling the listener on the main thread. The bytes
 * go to "<file>.part" first and take the file's name only once they are all in, so a failed or
 * cancelled download leaves no half file. cancel(true) stops it.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final DownloadListener listener;
    private final File file;

    /**
     * @param filePath where the file goes (an absolute path)
     */
    public DownloadTask(Context context, DownloadListener listener, String filePath) {
        this.listener = listener;
        this.file = new File(filePath);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    /**
     * @return null when the file is complete, else the message for onError
     */
    @Override
    protected String doInBackground(String... urls) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        boolean done = false;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // no transparent gzip, so that Content-Length is the size of the file
            connection.setRequestProperty("Accept-Encoding", "identity");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return "下载失败(HTTP " + code + ")";
            }
            int total = connection.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            if (total > 0) {
                publishProgress(total, 0);
            }
            byte[] buffer = new byte[8192];
            int count = 0;
            int published = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, read);
                count += read;
                // about once a percent, and at the end
                if (total > 0 && (count - published >= total / 100 || count == total)) {
                    publishProgress(total, count);
                    published = count;
                }
            }
            out.close();
            out = null;
            if (isCancelled()) {
                return null;
            }
            if (total > 0 && count != total) {
                return "下载失败：文件不完整";
            }
            if (total <= 0) {
                // the size was not announced: tell it once it is known
                publishProgress(count, count);
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                return "下载失败：无法保存文件";
            }
            done = true;
            return null;
        } catch (Exception e) {
            if (isCancelled()) {
                return null;
            }
            String reason = e.getMessage();
            return reason == null ? "下载失败，请检查网络后重试" : "下载失败：" + reason;
        } finally {
            close(out);
            close(in);
            if (connection != null) {
                connection.disconnect();
            }
            if (!done) {
                part.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            listener.onFinish();
        } else {
            listener.onError(error);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
