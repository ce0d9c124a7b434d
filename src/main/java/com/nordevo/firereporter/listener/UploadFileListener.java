/*
 * Upload listener base that parses the server's string response with fastjson into the type the
 * caller chooses. It then passes that object to onSuccess along with the upload progress, and
 * ignores removal.
 */
package com.nordevo.firereporter.listener;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;

public abstract class UploadFileListener<T> extends UploadListener<String> {

    private Class<T> tClass;

    public UploadFileListener(Object tag, Class<T> tClass) {
        super(tag);
        this.tClass = tClass;
    }

    @Override
    public void onFinish(String s, Progress progress) {
        // If the string does not parse as JSON, fastjson throws here and onSuccess is not reached.
        onSuccess(JSON.parseObject(s, tClass), progress);
    }

    @Override
    public void onRemove(Progress progress) {

    }

    public abstract void onSuccess(T t, Progress progress);
}
