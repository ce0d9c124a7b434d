// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback.FileCallback): writes the body to
// destFileDir/destFileName, reporting downloadProgress on the main thread; the result is the file.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        return saveBody(response, mDestFileDir, mDestFileName, null, progress ->
                OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress)));
    }

    /** Progress sink used while a body is written. */
    public interface ProgressSink {
        void onProgress(Progress progress);
    }

    /**
     * Writes the response body into dir/name (name defaults to the URL's last path segment) and
     * returns the file. Shared with the download task.
     */
    public static File saveBody(okhttp3.Response response, String dir, String name, Object tag, ProgressSink sink) throws Exception {
        // An empty name falls back to the URL's last segment only, while OkGo's own FileCallback
        // first looks for a name in the Content-Disposition header.
        if (name == null || name.isEmpty()) {
            java.util.List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "download" : segments.get(segments.size() - 1);
        }
        // A null dir fails here, while OkGo's FileCallback falls back to a download folder on
        // external storage.
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new java.io.IOException("cannot create " + folder);
        }
        File file = new File(folder, name);
        ResponseBody body = response.body();
        if (body == null) {
            throw new java.io.IOException("empty body");
        }
        Progress progress = new Progress();
        progress.tag = tag;
        progress.url = response.request().url().toString();
        progress.folder = folder.getAbsolutePath();
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;
        long lastReport = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                long now = System.currentTimeMillis();
                if (sink != null && now - lastReport >= 100) {
                    lastReport = now;
                    sink.onProgress(progress.copy());
                }
            }
        }
        if (progress.totalSize <= 0) {
            progress.totalSize = progress.currentSize;
        }
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        if (sink != null) {
            sink.onProgress(progress.copy());
        }
        return file;
    }
}
