package com.nordevo.firereporter.network.bean;

/**
 * Envelope of every reply: status 0 is success, 403 means the token is stale, anything else is refused with msg.
 */
public class BaseBean {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
