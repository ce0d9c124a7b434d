package com.pelviren.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Application base that keeps the running instance, so helpers without a Context of their own can
 * reach the application context and the main thread.
 */
public class BaseApp extends Application {

    private static BaseApp sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static BaseApp get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * A handler on the main looper, for posting work that touches views.
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }
}
