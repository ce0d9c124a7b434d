/*
 * CaptureCreator and SelectionCreator call it once per forResult.
 */
package com.pelviren.photo.matisse.listener;

import com.pelviren.photo.matisse.internal.entity.MatisseResult;

/**
 * 拍照或选择照片结束（包括取消）后回调，在主线程
 */
public interface OnResultListener {
    void onResult(MatisseResult result);
}
