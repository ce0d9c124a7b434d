package com.pelviren.photo.watermark;

/**
 * 水印内容的来源
 */
public enum WaterMarkType {
    /**
     * 不加水印
     */
    NONE,
    /**
     * 从照片的 EXIF 读取经纬度和时间
     */
    FROM_PHOTO_META_DATA,
    /**
     * 使用当前的位置和时间
     */
    FROM_REAL_TIME_STATUS
}
