/*
 * Request body for registering a field investigator. NetworkManager.register serializes it with
 * fastjson and posts it as JSON, so the getter names become the keys. The memo field holds the
 * unit, as its own comment says.
 */
package com.nordevo.firereporter.network.bean;

/**
 * Request body that registers a field investigator.
 */
public class RegisterReqJson {

    private String name;
    private String telephone;
    private String idCard;
    /**
     * 单位
     */
    private String memo;
    private String password;
    /**
     * Sent as an int; it is 0 when never set.
     */
    private int admCode;
    /**
     * Set from Gender.getValue(): FEMALE 0, MALE 1, UNKNOWN 2. If it is never set it is sent as 0,
     * which reads as FEMALE.
     */
    private int sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAdmCode() {
        return admCode;
    }

    public void setAdmCode(int admCode) {
        this.admCode = admCode;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
