/*
 * Stand-in for the AutoUpdate library's update data (com.cretin.www.cretinautoupdatelibrary.model
 * .DownloadInfo), a library no registry here serves. Only the fields the app sets.
 */
package com.cretin.www.cretinautoupdatelibrary.model;

public class DownloadInfo {

    private String mApkUrl;
    private long mFileSize;
    private int mProdVersionCode;
    private String mProdVersionName;
    private String mMd5Check;
    private int mForceUpdateFlag;
    private String mUpdateLog;

    public DownloadInfo setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
        return this;
    }

    /** Size of the APK in bytes, used when the server sends no length. */
    public DownloadInfo setFileSize(long fileSize) {
        mFileSize = fileSize;
        return this;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        mProdVersionCode = prodVersionCode;
        return this;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        mProdVersionName = prodVersionName;
        return this;
    }

    /** MD5 (hex) of the APK, or null for no check. */
    public DownloadInfo setMd5Check(String md5Check) {
        mMd5Check = md5Check;
        return this;
    }

    /** 1: the update cannot be put off. */
    public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
        mForceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        mUpdateLog = updateLog;
        return this;
    }

    public String getApkUrl() {
        return mApkUrl;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public int getProdVersionCode() {
        return mProdVersionCode;
    }

    public String getProdVersionName() {
        return mProdVersionName;
    }

    public String getMd5Check() {
        return mMd5Check;
    }

    public int getForceUpdateFlag() {
        return mForceUpdateFlag;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }
}
