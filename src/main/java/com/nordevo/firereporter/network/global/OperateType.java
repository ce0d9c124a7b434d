/*
 * Marks whether a verification report adds a new record or updates an existing one.
 */
package com.nordevo.firereporter.network.global;

/**
 * 上报核查信息：新增或修改
 */
public enum OperateType {
    ADD,
    UPDATE
}
