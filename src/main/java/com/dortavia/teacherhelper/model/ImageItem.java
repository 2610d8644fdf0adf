package com.dortavia.teacherhelper.model;

/**
 * One photo (optionally with a video) of an image grid, kept in application drafts and uploaded
 * as a file part.
 */
public class ImageItem {

    /** Local path of the image; empty for the grid's placeholder item. */
    private String imgUrl;
    private String imgType;
    /** Local path of the video, uploaded instead of the image when set. */
    private String videoUrl;
    /** Type code sent in "typeIdList". */
    private String imgCode;
    /** "update" once the file has been sent, otherwise "" or null. */
    private String status;

    public ImageItem() {
    }

    public ImageItem(String imgUrl, String imgType, String imgCode) {
        this.imgUrl = imgUrl;
        this.imgType = imgType;
        this.imgCode = imgCode;
    }

    public ImageItem(String imgUrl, String imgType, String videoUrl, String imgCode) {
        this.imgUrl = imgUrl;
        this.imgType = imgType;
        this.videoUrl = videoUrl;
        this.imgCode = imgCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgType() {
        return imgType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True once the status is "update", i.e. the file has already been sent.
     */
    public boolean isUpdate() {
        return "update".equals(status);
    }
}
