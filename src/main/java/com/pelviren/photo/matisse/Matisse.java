/*
 * Holds the activity through a WeakReference and hands out the capture and selection builders.
 * When the activity has been collected, getActivity returns null and either forResult returns
 * without a callback.
 */
package com.pelviren.photo.matisse;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 拍照与选择照片的入口：jumpCapture 打开系统相机，choose 打开系统相册，
 * 结果通过 forResult 的回调返回。
 */
public final class Matisse {
    /**
     * Weak, so a Matisse kept past the activity's life does not keep the activity alive.
     */
    private final WeakReference<FragmentActivity> mActivity;

    private Matisse(FragmentActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static Matisse from(FragmentActivity activity) {
        return new Matisse(activity);
    }

    /**
     * 直接拍摄
     */
    public CaptureCreator jumpCapture(CaptureMode captureMode) {
        return new CaptureCreator(this, captureMode);
    }

    /**
     * 从相册选择这些类型的文件
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    FragmentActivity getActivity() {
        return mActivity.get();
    }
}
