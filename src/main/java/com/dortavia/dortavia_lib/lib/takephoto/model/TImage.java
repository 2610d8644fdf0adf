/*
 * Immutable paths built by TakePhotoManager: the output file, or the picture path returned by the
 * capture screen.
 */
package com.dortavia.dortavia_lib.lib.takephoto.model;

/**
 * 保存后的图片路径，以及录像时的视频路径（没有视频时为 null）
 */
public class TImage {
    private final String path;
    private final String videoPath;

    public TImage(String path, String videoPath) {
        this.path = path;
        this.videoPath = videoPath;
    }

    public String getPath() {
        return path;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
