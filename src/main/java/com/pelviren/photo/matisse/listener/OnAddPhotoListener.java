/*
 * Gets the strategy, so the listener picks taking or selecting a photo.
 */
package com.pelviren.photo.matisse.listener;

/**
 * 点击添加照片时回调，由调用方决定用哪种方式添加
 */
public interface OnAddPhotoListener {
    void onAddPhoto(AddPhotoStrategy strategy);
}
