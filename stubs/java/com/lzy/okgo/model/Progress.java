// Stand-in for OkGo's Progress (com.lzy.okgo.model.Progress): the state of a transfer.
package com.lzy.okgo.model;

public class Progress {
    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public Object tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    /** 0..1 */
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public int status = NONE;
    public Throwable exception;

    Progress copyFields(Progress p) {
        p.tag = tag;
        p.url = url;
        p.folder = folder;
        p.fileName = fileName;
        p.filePath = filePath;
        p.totalSize = totalSize;
        p.currentSize = currentSize;
        p.fraction = totalSize > 0 ? Math.min(1f, currentSize * 1f / totalSize) : fraction;
        p.status = status;
        p.exception = exception;
        return p;
    }

    /** A snapshot (fraction worked out from the sizes) to hand to another thread. */
    public Progress copy() {
        return copyFields(new Progress());
    }
}
