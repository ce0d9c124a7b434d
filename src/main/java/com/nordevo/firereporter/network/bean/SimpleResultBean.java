package com.nordevo.firereporter.network.bean;

/**
 * Reply of a submit: msg on success, data holds the reason when refused.
 */
public class SimpleResultBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
