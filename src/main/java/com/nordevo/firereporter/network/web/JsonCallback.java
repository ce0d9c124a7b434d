package com.nordevo.firereporter.network.web;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.ResponseBody;

/**
 * Parses the reply body with fastjson into the bean class given. Untyped fields (Object) keep
 * fastjson's own types, e.g. a JSON array arrives as com.alibaba.fastjson.JSONArray.
 * onError has a default (it logs), so subclasses may override it and call super.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final Class<T> mClazz;

    public JsonCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return JSON.parseObject(body.string(), mClazz);
    }
}
