/*
 * Takes a photo with the system camera and hands back its file path. The builder comes from
 * Matisse.jumpCapture. forResult creates an output file and exposes it through the app's
 * FileProvider. It then launches the camera through MatisseResultFragment, which asks for CAMERA
 * first. When the result arrives, the file is kept only if the camera reported success and wrote
 * data; otherwise the file is deleted and the result carries no path.
 */
package com.pelviren.photo.matisse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.pelviren.photo.matisse.internal.entity.CaptureStrategy;
import com.pelviren.photo.matisse.internal.entity.MatisseResult;
import com.pelviren.photo.matisse.internal.ui.MatisseResultFragment;
import com.pelviren.photo.matisse.listener.OnResultListener;
import com.pelviren.photo.watermark.ExifInterfaceUtils;

import java.io.File;

/**
 * 直接拍摄：通过 MediaStore.ACTION_IMAGE_CAPTURE 打开系统相机，照片写入 CaptureStrategy 给出的文件
 */
public final class CaptureCreator {
    private final Matisse mMatisse;
    private final CaptureMode mCaptureMode;
    /**
     * The default strategy writes into files/Pictures. A caller-supplied strategy replaces it for
     * every later forResult call.
     */
    private CaptureStrategy mCaptureStrategy = new CaptureStrategy();
    private boolean mExif;

    CaptureCreator(Matisse matisse, CaptureMode captureMode) {
        mMatisse = matisse;
        mCaptureMode = captureMode;
    }

    public CaptureCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    /**
     * 系统相机不提供裁剪，结果的裁剪路径总是为空
     */
    public CaptureCreator isCrop(boolean crop) {
        return this;
    }

    /**
     * true：照片保存后保证带有拍摄时间和位置的 EXIF（相机没有写入时，补上当前时间和设备最近的定位）
     */
    public CaptureCreator isExif(boolean exif) {
        mExif = exif;
        return this;
    }

    /**
     * 拍摄结束后回调；取消或失败时拍照路径为空
     */
    public void forResult(OnResultListener listener) {
        FragmentActivity activity = mMatisse.getActivity();
        // With no live activity, or a mode other than Image, it returns without calling the
        // listener.
        if (activity == null || mCaptureMode != CaptureMode.Image) {
            return;
        }
        File file = mCaptureStrategy.createImageFile(activity);
        // getAuthority throws IllegalStateException when the manifest declares no FileProvider, so
        // this fails before the camera opens.
        Uri uri = FileProvider.getUriForFile(activity, mCaptureStrategy.getAuthority(activity), file);
        // The grant flags let the camera app write through the content URI into the app-private
        // file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        MatisseResultFragment.start(activity, intent, new String[]{Manifest.permission.CAMERA}, (resultCode, data) -> {
            MatisseResult result = new MatisseResult();
            // createImageFile does not create the file, so length() is 0 until the camera writes
            // to it. An empty or missing file is treated as failure even with RESULT_OK.
            if (resultCode == Activity.RESULT_OK && file.length() > 0) {
                // EXIF is completed before the path is set, so the listener always sees the
                // finished file.
                if (mExif) {
                    ExifInterfaceUtils.completeCaptureExif(activity, file.getAbsolutePath());
                }
                result.setCapturePath(file.getAbsolutePath());
            } else {
                // Removes the empty or partial output so no placeholder stays in files/Pictures.
                file.delete();
            }
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }
}
