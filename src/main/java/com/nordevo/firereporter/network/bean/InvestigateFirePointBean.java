/*
 * Carries a server reply whose data is a list of field verifications of satellite fire points.
 * Each DataDTO adds verification details (time, burned area in mu, investigator, address, land
 * type, burner, status and memo) to the fields it inherits from BaseFirePointBean. The reply JSON
 * is parsed into these objects through their setters, so the accessor names must match the reply's
 * keys. DataDTO is Serializable, but if BaseFirePointBean does not also implement Serializable,
 * Java serialization drops the inherited fields and needs that class's no-argument constructor.
 */
package com.nordevo.firereporter.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing field-verified (investigated) fire points.
 */
public class InvestigateFirePointBean extends BaseBean {

    /**
     * Stays null when the reply JSON has no data key, so check it before iterating.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * A field verification of a satellite fire point.
     */
    public static class DataDTO extends BaseFirePointBean implements Serializable {

        /**
         * 核查时间
         */
        private String verifyTime;
        /**
         * 过火面积，亩
         */
        private Double fireAreaMu;
        private String investigatorName;
        private String address;
        private String landType;
        private String burner;
        /**
         * A primitive int, so a record with no status key reads as 0, the value of
         * InvestigateFireStatus.IS_NOT_FIRE_POINT; compare it with InvestigateFireStatus
         * getValue() rather than with literals.
         */
        private int fireStatus;
        private String memo;

        public String getVerifyTime() {
            return verifyTime;
        }

        public void setVerifyTime(String verifyTime) {
            this.verifyTime = verifyTime;
        }

        public Double getFireAreaMu() {
            return fireAreaMu;
        }

        public void setFireAreaMu(Double fireAreaMu) {
            this.fireAreaMu = fireAreaMu;
        }

        public String getInvestigatorName() {
            return investigatorName;
        }

        public void setInvestigatorName(String investigatorName) {
            this.investigatorName = investigatorName;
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

        public String getBurner() {
            return burner;
        }

        public void setBurner(String burner) {
            this.burner = burner;
        }

        /**
         * Returns 0 both for an explicit "not a fire point" verdict and for a missing key, so the
         * two cases cannot be told apart here.
         */
        public int getFireStatus() {
            return fireStatus;
        }

        public void setFireStatus(int fireStatus) {
            this.fireStatus = fireStatus;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
