/*
 * Builds Retrofit clients and caches them by base URL and the two timeouts, so repeated calls with
 * the same settings reuse one instance. Each new client wraps an OkHttp client that adds JSON and
 * no-cache headers to every request and logs full bodies. It also gets Gson conversion and RxJava2
 * call adapters. The cache is a plain HashMap held by one process-wide singleton.
 */
package com.pelviren.base.managers;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitStore {
    /**
     * Values are milliseconds: 30 * 1000 is 30 seconds, matching the TimeUnit.MILLISECONDS used
     * when the client is built.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    private static final long DEFAULT_READ_TIMEOUT = 30 * 1000;

    /**
     * Maps the composite key built in retrofit(String, long, long) to its client; entries are
     * never removed.
     */
    private Map<String, Retrofit> retrofitMap;

    private static final RetrofitStore instance = new RetrofitStore();

    private RetrofitStore() {
        retrofitMap = new HashMap<>();
    }

    public static RetrofitStore get() {
        return instance;
    }

    public Retrofit retrofit(String baseUrl) {
        return retrofit(baseUrl, DEFAULT_READ_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
    }

    /**
     * baseUrl匹配Key，读取超时时间， 连接超时时间
     */
    public Retrofit retrofit(String baseUrl, long readTimeout, long connectTimeout) {
        StringBuffer sb = new StringBuffer();
        sb.append("BASEURL").append(baseUrl);
        sb.append("READTIMEOUT").append(readTimeout);
        sb.append("CONNECTTIMEOUT").append(connectTimeout);
        // Example: baseUrl X with the default timeouts gives
        // BASEURLXREADTIMEOUT30000CONNECTTIMEOUT30000, so a change to either timeout produces a
        // separately cached client.
        String key = sb.toString();
        if (retrofitMap.containsKey(key)) {
            // A key mapped to null falls through, and a fresh client is built and stored over it.
            if (retrofitMap.get(key) != null) {
                return retrofitMap.get(key);
            }
        }
        // 构造okClient
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // 设置超时时间
        okBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        okBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        // 添加header拦截器
        okBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("Cache-Control", "no-cache");
            return chain.proceed(builder.build());
        });
        // 日志拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and the full request and response bodies of every call.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okBuilder.addInterceptor(logInterceptor);

        OkHttpClient okHttpClient = okBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(okHttpClient); // 添加okClient
        builder.baseUrl(baseUrl); //指定baseUrl
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        // Later calls with identical settings return this instance from the cache.
        retrofitMap.put(key, retrofit);
        return retrofit;
    }

}
