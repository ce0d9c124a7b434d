/*
 * Names the stage a failed report restarts from; SelfVerifyPointReportHelper switches on it.
 */
package com.nordevo.firereporter.network.global;

/**
 * 上报失败后从哪一步重试：重新提交 JSON，或重新上传图片
 */
public enum RetryType {
    UploadJson,
    UploadPicture
}
