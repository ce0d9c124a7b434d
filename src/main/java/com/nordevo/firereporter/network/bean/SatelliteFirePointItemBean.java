/*
 * Response wrapper carrying one satellite fire point instead of a list. Its nested DataDTO
 * declares the same fields as SatelliteFirePointBean.DataDTO but is a separate class. So an item
 * from one cannot be assigned to the other without copying its fields.
 */
package com.nordevo.firereporter.network.bean;

import java.io.Serializable;

public class SatelliteFirePointItemBean extends BaseBean implements Serializable {

    /**
     * Null until set, for example when a response carries no item.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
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
         * The pass time is kept as text, exactly as received.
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
         * Confidence is text, not a number, so comparisons need the caller to parse it.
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
