package com.nordevo.firereporter.appupdate;

/**
 * Settings of one update check: forced or not, the dialog theme, the data source type, whether the
 * file's MD5 is checked and whether the download runs quietly in the background.
 */
public class ListModel {
    private boolean forceUpdate;
    private int uiTypeValue;
    private int sourceTypeValue;
    private boolean checkFileMD5;
    private boolean autoUpdateBackground;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getUiTypeValue() {
        return uiTypeValue;
    }

    public void setUiTypeValue(int uiTypeValue) {
        this.uiTypeValue = uiTypeValue;
    }

    public int getSourceTypeValue() {
        return sourceTypeValue;
    }

    public void setSourceTypeValue(int sourceTypeValue) {
        this.sourceTypeValue = sourceTypeValue;
    }

    public void setCheckFileMD5(boolean checkFileMD5) {
        this.checkFileMD5 = checkFileMD5;
    }

    public boolean isAutoUpdateBackground() {
        return autoUpdateBackground;
    }

    public void setAutoUpdateBackground(boolean autoUpdateBackground) {
        this.autoUpdateBackground = autoUpdateBackground;
    }
}
