// Stand-in for OkGo's Request (com.lzy.okgo.request.base.Request): builds an OkHttp call from url,
// params and headers, runs it blocking (execute()) or in the background with a Callback.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

public abstract class Request<T, R extends Request> {
    protected final String url;
    /**
     * Starts empty and gets only what params() adds, while OkGo's Request also copies the client's
     * common params in; only common headers are merged here, in buildHeaders.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    protected Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().entrySet()) {
            builder.set(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.set(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** The OkHttp request this one stands for. */
    public abstract okhttp3.Request generateRequest();

    public Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** Blocking call on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /**
     * Background call: onStart, then (after the body is converted off the main thread) onSuccess or
     * onError, then onFinish, all on the main thread in that order.
     */
    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(() -> callback.onStart(this));
        final Call call;
        try {
            call = getRawCall();
        } catch (Exception e) {
            deliverError(callback, Response.error(null, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, Response.error(null, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response rawResponse) {
                try {
                    // Every non-2xx status goes to onError here, while OkGo's default cache policy
                    // fails only on 404 and 5xx and passes other codes to convertResponse.
                    if (!rawResponse.isSuccessful()) {
                        deliverError(callback, Response.error(rawResponse, new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message())));
                        return;
                    }
                    T body = callback.convertResponse(rawResponse);
                    Response<T> response = Response.success(body, rawResponse);
                    okGo.getDelivery().post(() -> {
                        callback.onSuccess(response);
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    deliverError(callback, Response.error(rawResponse, t));
                } finally {
                    rawResponse.close();
                }
            }
        });
    }

    private void deliverError(Callback<T> callback, Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(response);
            callback.onFinish();
        });
    }
}
