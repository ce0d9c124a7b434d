/*
 * Gives each FileDownloadHelper.FileCallback method an empty body except onFinish, which stays
 * abstract. A subclass therefore writes only onFinish and overrides just the hooks it wants. The
 * start, success, cache, error and progress notices are dropped unless overridden.
 */
package com.nordevo.firereporter.web;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

public abstract class SimpleFileCallback implements FileDownloadHelper.FileCallback{
    @Override
    public void onStart(Request<File, ? extends Request> request) {

    }

    @Override
    public void onSuccess(Response<File> response) {

    }

    @Override
    public void onCacheSuccess(Response<File> response) {

    }

    @Override
    public void onError(Response<File> response) {

    }

    @Override
    public abstract void onFinish(boolean result, File file, Response<File> errorResp);

    @Override
    public void uploadProgress(Progress progress) {

    }

    @Override
    public void downloadProgress(Progress progress) {

    }
}
