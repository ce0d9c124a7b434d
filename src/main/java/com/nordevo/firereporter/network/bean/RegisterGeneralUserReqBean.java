/*
 * Request body for registering a general user. NetworkManager.registerGeneralUser serializes it
 * with fastjson and posts it as JSON, so the getter names become the JSON keys. Int fields that
 * are never set are sent as 0.
 */
package com.nordevo.firereporter.network.bean;

/**
 * Request body that registers a general user.
 */
public class RegisterGeneralUserReqBean {

    private String userName;
    private String telephone;
    /**
     * 单位
     */
    private String address;
    private String password;
    /**
     * An int administrative code, the same form that InvestigatorInfoBean.DataDTO returns.
     */
    private int admCode;
    /**
     * Sent as 0 when never set.
     */
    private int portraitId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(int portraitId) {
        this.portraitId = portraitId;
    }
}
