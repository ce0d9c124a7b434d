package com.nordevo.firereporter.network.bean;

import java.util.List;

/**
 * Reply of the version check: the newest version first.
 */
public class AppVersionBean extends BaseBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * One published version.
     */
    public static class DataDTO {

        /**
         * APK path on the file server
         */
        private String appPath;
        /**
         * APK size in bytes
         */
        private String size;
        /**
         * e.g. 1.0.2
         */
        private String versionNumber;
        /**
         * change log items separated by "_"
         */
        private String memo;

        public String getAppPath() {
            return appPath;
        }

        public void setAppPath(String appPath) {
            this.appPath = appPath;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
