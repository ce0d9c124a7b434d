/*
 * Response wrapper whose data is a list of satellite fire points. Each DataDTO adds a satellite
 * pass time, verification status, possible land type, confidence and possible address to the
 * fields of BaseFirePointBean. The wrapper and each item both declare Serializable.
 */
package com.nordevo.firereporter.network.bean;

import java.io.Serializable;
import java.util.List;

public class SatelliteFirePointBean extends BaseBean implements Serializable {

    /**
     * Null until set, for example when a response carries no list.
     */
    private List<DataDTO> data;

    /**
     * Returns the stored list itself, so changes made through it affect this bean.
     */
    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO extends BaseFirePointBean implements Serializable {

        /**
         * 卫星过境时间
         */
        private String satelliteTime;
        /**
         * 核实状态
         */
        private Integer verifyStatus;
        /**
         * 可能的土地类型
         */
        private String possibleLandType;
        /**
         * 可能性
         */
        private String confidence;
        /**
         * 可能地址
         */
        private String possibleAddress;

        /**
         * The pass time is plain text, and nothing here parses it.
         */
        public String getSatelliteTime() {
            return satelliteTime;
        }

        public void setSatelliteTime(String satelliteTime) {
            this.satelliteTime = satelliteTime;
        }

        /**
         * The result is a boxed Integer that is null when no status was set, so unboxing it to int
         * without a check throws.
         */
        public Integer getVerifyStatus() {
            return verifyStatus;
        }

        public void setVerifyStatus(Integer verifyStatus) {
            this.verifyStatus = verifyStatus;
        }

        public String getPossibleLandType() {
            return possibleLandType;
        }

        public void setPossibleLandType(String possibleLandType) {
            this.possibleLandType = possibleLandType;
        }

        /**
         * Confidence is text, not a number, so ordering or thresholds need the caller to parse it.
         */
        public String getConfidence() {
            return confidence;
        }

        public void setConfidence(String confidence) {
            this.confidence = confidence;
        }

        public String getPossibleAddress() {
            return possibleAddress;
        }

        public void setPossibleAddress(String possibleAddress) {
            this.possibleAddress = possibleAddress;
        }
    }
}
