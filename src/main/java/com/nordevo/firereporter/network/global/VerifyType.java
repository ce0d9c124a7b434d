/*
 * Int codes for how a point was verified: 1 drone, 2 on site, 3 other. No constant uses 0.
 */
package com.nordevo.firereporter.network.global;

/**
 * 核查方式
 */
public enum VerifyType {
    /** 无人机 */
    DRONE(1),
    /** 现场 */
    SCENE(2),
    /** 其他 */
    OTHER(3);

    private final int value;

    VerifyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
