/*
 * Carries a server reply listing fire points that were verified on the spot. Each DataDTO is a
 * flat record holding a code, coordinates, address, land type, verify time and burner. Unlike
 * InvestigateFirePointBean.DataDTO it inherits from nothing, so serializing it keeps all of its
 * state. Both classes are filled from JSON through their setters.
 */
package com.nordevo.firereporter.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the fire points found on the spot (self-verified).
 */
public class RealFirePointBean extends BaseBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * A self-verified fire point.
     */
    public static class DataDTO implements Serializable {

        /**
         * SelfVerifyPointReportHelper takes the same kind of code from AddSelfVerifyBean and uses
         * it as both the upload folder and the bind key for the photos.
         */
        private String realFireCode;
        /**
         * Boxed, so a point without coordinates yields null; unboxing it straight into a double
         * would throw a NullPointerException.
         */
        private Double latitude;
        private Double longitude;
        private String address;
        private String landType;
        /**
         * Raw server text; StringUtils.formatTime turns it into "yyyy-MM-dd HH:mm:ss" for display,
         * and returns text it cannot parse unchanged.
         */
        private String verifyTime;
        private String burner;

        public String getRealFireCode() {
            return realFireCode;
        }

        public void setRealFireCode(String realFireCode) {
            this.realFireCode = realFireCode;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLandType() {
            return landType;
        }

        public void setLandType(String landType) {
            this.landType = landType;
        }

        public String getVerifyTime() {
            return verifyTime;
        }

        public void setVerifyTime(String verifyTime) {
            this.verifyTime = verifyTime;
        }

        public String getBurner() {
            return burner;
        }

        public void setBurner(String burner) {
            this.burner = burner;
        }
    }
}
