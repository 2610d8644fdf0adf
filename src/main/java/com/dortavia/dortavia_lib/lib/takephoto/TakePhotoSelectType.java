package com.dortavia.dortavia_lib.lib.takephoto;

/**
 * 图片来源：拍照、相册选择、拍照加录像
 */
public enum TakePhotoSelectType {
    /** 系统相机拍照 */
    PICK_BY_CAMERA,
    /** 从相册选择 */
    PICK_BY_SELECT,
    /** 应用内拍摄界面，返回图片和视频 */
    PICK_BY_VIDEO
}
