// Stand-in for OkGo's PostRequest (com.lzy.okgo.request.PostRequest): a JSON body, a file body, or
// the params as a form.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody mBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        mBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return this;
    }

    public PostRequest<T> upFile(File file) {
        // This stub always sends application/octet-stream, whereas OkGo guesses the media type
        // from the file's name.
        mBody = RequestBody.create(MediaType.get("application/octet-stream"), file);
        return this;
    }

    @Override
    public okhttp3.Request generateRequest() {
        RequestBody body = mBody;
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url).headers(buildHeaders()).post(body).build();
    }
}
