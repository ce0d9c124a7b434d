/*
 * Holds the details that tie a file on the file server to a fire point: its name, path, size and
 * MD5, where and when it was shot, and a note. It has plain fields with a getter and setter each
 * and no checks. The path, size and md5 fields have counterparts in UploadFileResultBean.
 */
package com.nordevo.firereporter.network;

/**
 * Request body that attaches an uploaded picture to a fire point.
 */
public class BindFileToFirePointBean {

    private String fireCode;
    /**
     * Latitude is declared before longitude here, but as JSON object keys their order carries no
     * meaning.
     */
    private double latitude;
    private double longitude;
    private String pictureName;
    /**
     * 文件服务器上的路径
     */
    private String picturePath;
    /**
     * 拍摄时间，秒
     */
    private long shootTimeTs;
    private String memo;
    /**
     * An int, while UploadFileResultBean gives a Long byte count, so copying that count needs
     * narrowing, which wraps for files above 2147483647 bytes.
     */
    private int size;
    private String md5;

    public String getFireCode() {
        return fireCode;
    }

    public void setFireCode(String fireCode) {
        this.fireCode = fireCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public long getShootTimeTs() {
        return shootTimeTs;
    }

    public void setShootTimeTs(long shootTimeTs) {
        this.shootTimeTs = shootTimeTs;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
