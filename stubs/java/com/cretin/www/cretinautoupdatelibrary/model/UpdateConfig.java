/*
 * Stand-in for the AutoUpdate library's settings (com.cretin.www.cretinautoupdatelibrary.model
 * .UpdateConfig), a library no registry here serves. Only the settings the app makes; setters chain.
 */
package com.cretin.www.cretinautoupdatelibrary.model;

public class UpdateConfig {

    private boolean mDebug;
    private boolean mShowNotification = true;
    private int mNotificationIconRes;
    private int mUiThemeType;
    private boolean mNeedFileMD5Check;
    private int mDataSourceType;
    private boolean mAutoDownloadBackground;

    /** Log what the update check decides. */
    public UpdateConfig setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    /** Show the download's progress in a notification. */
    public UpdateConfig setShowNotification(boolean showNotification) {
        mShowNotification = showNotification;
        return this;
    }

    public UpdateConfig setNotificationIconRes(int notificationIconRes) {
        mNotificationIconRes = notificationIconRes;
        return this;
    }

    /** The look of the update dialog (kept; this stand-in has one look). */
    public UpdateConfig setUiThemeType(int uiThemeType) {
        mUiThemeType = uiThemeType;
        return this;
    }

    /** Check the downloaded file against DownloadInfo's MD5 before installing. */
    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        mNeedFileMD5Check = needFileMD5Check;
        return this;
    }

    /** Where the update data comes from (kept; the app always hands a DownloadInfo over). */
    public UpdateConfig setDataSourceType(int dataSourceType) {
        mDataSourceType = dataSourceType;
        return this;
    }

    /** Download without asking, then offer the install. */
    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        mAutoDownloadBackground = autoDownloadBackground;
        return this;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isShowNotification() {
        return mShowNotification;
    }

    public int getNotificationIconRes() {
        return mNotificationIconRes;
    }

    public int getUiThemeType() {
        return mUiThemeType;
    }

    public boolean isNeedFileMD5Check() {
        return mNeedFileMD5Check;
    }

    public int getDataSourceType() {
        return mDataSourceType;
    }

    public boolean isAutoDownloadBackground() {
        return mAutoDownloadBackground;
    }
}
