/*
 * Called by TakePhotoManager once the image file is saved and compressed.
 */
package com.dortavia.dortavia_lib.lib.takephoto;

import com.dortavia.dortavia_lib.lib.takephoto.model.TResult;

/**
 * 拍照或选图完成的回调；取消或失败时不回调
 */
public interface TakePhotoListener {

    void takePhotoSuccess(TResult result);
}
