/*
 * Plain serializable holder for one photo's watermark text lines and the path of its watermarked
 * file. Every field starts null and changes only through its setter, which does no checks.
 */
package com.pelviren.photo.watermark;

import java.io.Serializable;

/**
 * 一张照片的水印内容和水印文件路径
 */
public class WaterMarkInfo implements Serializable {
    /**
     * Coordinates are held as display text rather than numbers, so any formatting is done before
     * the setter is called.
     */
    private String mLatitudeContent;
    private String mLongitudeContent;
    private String mAddressContent;
    private String mDateTimeContent;
    /**
     * The file is referred to by its path string, so serializing an instance carries no image
     * data.
     */
    private String mWaterMarkFilePath;

    public String getLatitudeContent() {
        return mLatitudeContent;
    }

    public void setLatitudeContent(String latitudeContent) {
        mLatitudeContent = latitudeContent;
    }

    public String getLongitudeContent() {
        return mLongitudeContent;
    }

    public void setLongitudeContent(String longitudeContent) {
        mLongitudeContent = longitudeContent;
    }

    public String getAddressContent() {
        return mAddressContent;
    }

    public void setAddressContent(String addressContent) {
        mAddressContent = addressContent;
    }

    public String getDateTimeContent() {
        return mDateTimeContent;
    }

    public void setDateTimeContent(String dateTimeContent) {
        mDateTimeContent = dateTimeContent;
    }

    public String getWaterMarkFilePath() {
        return mWaterMarkFilePath;
    }

    public void setWaterMarkFilePath(String waterMarkFilePath) {
        mWaterMarkFilePath = waterMarkFilePath;
    }
}
