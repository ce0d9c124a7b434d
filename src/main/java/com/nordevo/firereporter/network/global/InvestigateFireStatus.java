/*
 * The int form of a verification verdict: 0 means not a fire point and 1 means a fire point.
 * getValue gives the number to send or compare.
 */
package com.nordevo.firereporter.network.global;

/**
 * 核查结论：真火点 / 伪火点
 */
public enum InvestigateFireStatus {
    /** 伪火点 */
    IS_NOT_FIRE_POINT(0),
    /** 真火点 */
    IS_FIRE_POINT(1);

    private final int value;

    InvestigateFireStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
