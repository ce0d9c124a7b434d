/*
 * Int codes for a satellite point's verify state: 0 means pushed today and not yet verified, 1
 * means its push day has passed without a verification, and 2 means verified.
 */
package com.nordevo.firereporter.network.global;

/**
 * 卫星火点的核实状态
 */
public enum VerifyStatus {
    /** 待核实（当天推送，尚未核实） */
    TO_VERIFY(0),
    /** 未核实（推送日已过，未核实） */
    UNVERIFIED(1),
    /** 已核实 */
    VERIFIED(2);

    private final int value;

    VerifyStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
