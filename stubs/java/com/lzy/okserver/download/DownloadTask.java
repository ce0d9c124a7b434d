// Stand-in for OkServer's DownloadTask (com.lzy.okserver.download.DownloadTask): fetches a request's
// body into a folder with the OkGo client and reports to its listeners on the main thread.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DownloadTask {
    private final String mTag;
    private final Request<File, ? extends Request> mRequest;
    private final List<DownloadListener> mListeners = new ArrayList<>();
    private String mFolder;
    private String mFileName;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        mTag = tag;
        mRequest = request;
    }

    public DownloadTask folder(String folder) {
        mFolder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        // Listeners pile up in a list, so two with the same tag both get called, while OkServer
        // keys its listeners by tag.
        mListeners.add(listener);
        return this;
    }

    public void start() {
        Progress start = new Progress();
        start.tag = mTag;
        start.url = mRequest.getUrl();
        start.folder = mFolder;
        post(() -> {
            for (DownloadListener l : mListeners) l.onStart(start);
        });
        // Always fetches from the first byte and keeps no task record, while OkServer's task saves
        // its progress and resumes a partial file with a Range request.
        mRequest.getRawCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(start, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final Progress[] last = new Progress[1];
                    File file = FileCallback.saveBody(response, mFolder, mFileName, mTag, p -> {
                        last[0] = p;
                        post(() -> {
                            for (DownloadListener l : mListeners) l.onProgress(p);
                        });
                    });
                    post(() -> {
                        for (DownloadListener l : mListeners) l.onFinish(file, last[0]);
                    });
                } catch (Exception e) {
                    fail(start, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(Progress base, Exception e) {
        Progress p = base.copy();
        p.status = Progress.ERROR;
        p.exception = e;
        post(() -> {
            for (DownloadListener l : mListeners) l.onError(p);
        });
    }

    private static void post(Runnable r) {
        OkGo.getInstance().getDelivery().post(r);
    }
}
