package com.pelviren.base.listeners;

/**
 * Result of work run off the main thread: the value, or the error that stopped it (then the value
 * is null).
 */
public interface OnAsyncHandleListener<T> {
    void onHandle(T result, Throwable throwable);
}
