/*
 * Maps each gender to the int sent as sex in RegisterReqJson: FEMALE 0, MALE 1, UNKNOWN 2.
 */
package com.nordevo.firereporter.network.global;

/**
 * 性别，注册时作为 sex 发送
 */
public enum Gender {
    FEMALE(0),
    MALE(1),
    UNKNOWN(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
