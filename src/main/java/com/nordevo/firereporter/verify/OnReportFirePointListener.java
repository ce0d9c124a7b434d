/*
 * Callbacks the report helper invokes on the main thread: start, progress text, error with a retry
 * hook, and success.
 */
package com.nordevo.firereporter.verify;

public interface OnReportFirePointListener {
    void onStart();

    void onProgress(String message);

    void onError(String error, OnRetryReportFirePointListener firePointListener);

    void onSuccess(String message);
}
