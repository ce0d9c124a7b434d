package com.pelviren.base.helpers;

import android.os.Handler;
import android.os.Looper;

import com.pelviren.base.listeners.OnAsyncHandleListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work on a background thread and hands its result, or the exception it threw, to
 * the listener on the main thread.
 */
public class HandleHelper {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public <T> void handle(Callable<T> work, OnAsyncHandleListener<T> listener) {
        EXECUTOR.execute(() -> {
            T result = null;
            Throwable error = null;
            try {
                result = work.call();
            } catch (Throwable e) {
                error = e;
            }
            final T r = result;
            final Throwable t = error;
            if (listener != null) {
                mMainHandler.post(() -> listener.onHandle(r, t));
            }
        });
    }
}
