/*
 * Single callback that the error handler invokes to rerun the failed report stage.
 */
package com.nordevo.firereporter.verify;

public interface OnRetryReportFirePointListener {
    void onRetry();
}
