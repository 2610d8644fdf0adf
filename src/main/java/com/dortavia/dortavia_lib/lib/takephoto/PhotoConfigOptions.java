/*
 * Holds the compression settings that TakePhotoManager reads; width, height and maxPixel are saved
 * and restored with a pending request, crop is not.
 */
package com.dortavia.dortavia_lib.lib.takephoto;

/**
 * 图片压缩配置：width/height 决定解码时的采样率，maxPixel 限制保存后图片的最长边（像素）。
 * 0 表示不限制。
 */
public class PhotoConfigOptions {
    /**
     * Compared with the long side after sampling; compress scales that side down to this value.
     */
    private int maxPixel;
    private int width;
    private int height;
    /** 是否裁剪；目前不裁剪，只保存设置 */
    private boolean crop;

    public int getMaxPixel() {
        return maxPixel;
    }

    public void setMaxPixel(int maxPixel) {
        this.maxPixel = maxPixel;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
