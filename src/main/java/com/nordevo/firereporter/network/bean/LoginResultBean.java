package com.nordevo.firereporter.network.bean;

/**
 * Reply of a login: data is the token (JWT "header.payload.signature").
 */
public class LoginResultBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
