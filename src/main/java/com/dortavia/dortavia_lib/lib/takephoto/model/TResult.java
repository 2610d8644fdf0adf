/*
 * Immutable wrapper passed to TakePhotoListener, holding one TImage.
 */
package com.dortavia.dortavia_lib.lib.takephoto.model;

/**
 * 一次拍照/选图的结果
 */
public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
