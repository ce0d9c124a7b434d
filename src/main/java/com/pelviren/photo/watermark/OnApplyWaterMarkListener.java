/*
 * Reports one watermark run: a start, then progress per photo with current and total, and finally
 * the list with its Item-keyed WaterMarkInfo. onError brings a retry handler.
 */
package com.pelviren.photo.watermark;

import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.listener.OnRetryHandler;

import java.util.List;
import java.util.Map;

/**
 * 添加水印的进度回调
 */
public interface OnApplyWaterMarkListener {
    void onStart();

    void onProgress(Item item, WaterMarkInfo waterMarkInfo, int current, int total);

    void onError(Throwable e, OnRetryHandler onRetryHandler);

    void onSuccess(List<Item> list, Map<Item, WaterMarkInfo> map);
}
