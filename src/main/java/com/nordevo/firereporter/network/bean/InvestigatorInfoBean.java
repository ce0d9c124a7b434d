/*
 * Carries a server reply whose data is a single investigator profile, filled from the reply JSON
 * through the setters. DataDTO mirrors the server record: id, name, administrative code, phone, ID
 * card number, memo (the unit, as its own comment says), linked user name, add time, password and
 * active flag. Int fields read as 0 and String fields as null when their key is absent.
 */
package com.nordevo.firereporter.network.bean;

/**
 * Reply with the profile of a field investigator.
 */
public class InvestigatorInfoBean extends BaseBean {

    /**
     * Null when the reply carries no data object.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Investigator profile.
     */
    public static class DataDTO {

        /**
         * 0 when the reply has no id key.
         */
        private int id;
        private String name;
        /**
         * Held as an int, the same form that RegisterReqJson and RegisterGeneralUserReqBean send.
         * A code in the form 371302 fits, but a code with more than ten digits cannot be parsed
         * into this field.
         */
        private int admCode;
        private String telephone;
        private String idCard;
        /**
         * 单位
         */
        private String memo;
        private String linkUserName;
        private String addTime;
        private String password;
        /**
         * 0 when the key is missing, so an absent flag and a flag of 0 read the same.
         */
        private int activeFlag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAdmCode() {
            return admCode;
        }

        public void setAdmCode(int admCode) {
            this.admCode = admCode;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getLinkUserName() {
            return linkUserName;
        }

        public void setLinkUserName(String linkUserName) {
            this.linkUserName = linkUserName;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getActiveFlag() {
            return activeFlag;
        }

        public void setActiveFlag(int activeFlag) {
            this.activeFlag = activeFlag;
        }
    }
}
