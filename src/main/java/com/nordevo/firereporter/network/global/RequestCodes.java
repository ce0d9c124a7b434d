/*
 * Request codes for activity results. The values 1001 to 1003 stay within the lower 16 bits that
 * the platform accepts.
 */
package com.nordevo.firereporter.network.global;

/**
 * startActivityForResult 的请求码（不超过 16 位）
 */
public enum RequestCodes {
    VIEW_FIRE_POINT_LIST(1001),
    PICK_CITY(1002),
    DOWNLOAD_DAILY(1003);

    private final int value;

    RequestCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
