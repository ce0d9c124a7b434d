package com.nordevo.firereporter.network.bean;

/**
 * Reply whose data has no fixed type (a JSONArray of messages when refused).
 */
public class ObjectDataBean extends BaseBean {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
