package com.pelviren.base.listeners;

/**
 * Like {@link OnAsyncHandleListener}, with one more slot for extra data the handler may pass along
 * (null when there is none).
 */
public interface OnHandlerListener<T> {
    void onHandler(T data, Throwable throwable, Object extra);
}
