/*
 * Adds a data list of files to the status and msg of BaseBean. Each file has a name, an add time
 * and a server path, all strings with getters and setters.
 */
package com.nordevo.firereporter.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the daily-report files.
 */
public class FileListBean extends BaseBean {

    /**
     * Null until set, so a loop over getData() needs a null check first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One file on the file server.
     */
    public static class DataBean implements Serializable {

        private String name;
        /**
         * Kept as text; TimeUtils.parse turns it into a Date, or gives null when it has another
         * shape.
         */
        private String addTime;
        /**
         * path on the file server
         */
        private String filePath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
