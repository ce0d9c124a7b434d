// Stand-in for OkGo (com.lzy.okgo.OkGo): entry point of a small HTTP layer over OkHttp 3.
// Requests run on OkHttp's threads; callbacks are delivered on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final Map<String, String> mCommonHeaders = new LinkedHashMap<>();
    private volatile OkHttpClient mOkHttpClient;
    private Application mContext;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        mContext = app;
        return this;
    }

    public Application getContext() {
        return mContext;
    }

    public OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (this) {
                if (mOkHttpClient == null) {
                    mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return mOkHttpClient;
    }

    /** Headers sent with every later request (a null value removes the header). */
    public synchronized OkGo addCommonHeader(String name, String value) {
        if (value == null) {
            mCommonHeaders.remove(name);
        } else {
            mCommonHeaders.put(name, value);
        }
        return this;
    }

    public synchronized Map<String, String> getCommonHeaders() {
        return new LinkedHashMap<>(mCommonHeaders);
    }

    /** Posts onto the main thread, after what was posted before. */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
