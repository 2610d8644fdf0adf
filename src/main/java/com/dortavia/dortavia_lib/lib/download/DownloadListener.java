package com.dortavia.dortavia_lib.lib.download;

/**
 * Hears how a DownloadTask goes. Every call comes on the main thread.
 */
public interface DownloadListener {

    /**
     * Before the download starts.
     */
    void onStart();

    /**
     * @param total    the file's size in bytes (Content-Length); the first call comes as soon
     *                 as the size is known, with progress 0
     * @param progress the bytes received so far
     */
    void onProgress(Integer total, Integer progress);

    /**
     * The download failed; no file is left behind.
     */
    void onError(String message);

    /**
     * The whole file is in place.
     */
    void onFinish();
}
