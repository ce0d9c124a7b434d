/*
 * Comes with onError, and calling onRetry repeats the step that failed.
 */
package com.pelviren.photo.matisse.listener;

/**
 * 重试失败的步骤
 */
public interface OnRetryHandler {
    void onRetry();
}
