/*
 * Reports a run over several photos. There is one start, then progress per photo with its index
 * and total, and finally one success. The maps are keyed by Item, which matches on path. onError
 * carries a handler for retrying.
 */
package com.pelviren.photo.matisse.listener;

import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.watermark.WaterMarkInfo;

import java.util.List;
import java.util.Map;

/**
 * 照片压缩进度回调，onProgress、onError、onSuccess 在主线程
 */
public interface OnPhotoCompressListener {
    void onStart();

    void onProgress(Item item, WaterMarkInfo waterMarkInfo, String compressedPath, int index, int total);

    void onError(Throwable e, OnRetryHandler onRetryHandler);

    void onSuccess(List<Item> selectedItemList, Map<Item, WaterMarkInfo> waterMarkInfoMap,
                   Map<Item, String> itemCompressedPathMap, List<String> compressedPathList);
}
