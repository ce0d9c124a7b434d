/*
 * Download listener base that supplies an empty onRemove, so subclasses need not handle removal.
 */
package com.nordevo.firereporter.listener;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

public abstract class FileDownloadListener extends DownloadListener {

    public FileDownloadListener(Object tag) {
        super(tag);
    }

    @Override
    public void onRemove(Progress progress) {

    }
}
