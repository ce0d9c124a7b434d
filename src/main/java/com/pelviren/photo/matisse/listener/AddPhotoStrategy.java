/*
 * Each action gets the activity it needs to open a camera or picker.
 */
package com.pelviren.photo.matisse.listener;

import androidx.fragment.app.FragmentActivity;

/**
 * 添加照片的两种方式：拍照或从相册选择
 */
public interface AddPhotoStrategy {
    void takePhoto(FragmentActivity fragmentActivity);

    void selectPhoto(FragmentActivity fragmentActivity);
}
