package com.pelviren.photo.matisse;

/**
 * 直接拍摄的类型
 */
public enum CaptureMode {
    /**
     * 拍照，打开系统相机
     */
    Image
}
