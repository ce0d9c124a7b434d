package com.nordevo.firereporter.network.bean;

/**
 * Payload of the token: the user's role.
 */
public class UserPermissionBean {

    private String auths;

    public String getAuths() {
        return auths;
    }

    public void setAuths(String auths) {
        this.auths = auths;
    }
}
