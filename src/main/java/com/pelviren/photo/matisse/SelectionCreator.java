/*
 * Picks images with the system content picker and returns local copies of them. forResult works
 * out how many slots are still free and opens ACTION_GET_CONTENT through MatisseResultFragment,
 * asking for no permissions. deliver then builds the result from the earlier selection followed by
 * the new picks. Each new pick is copied byte for byte into the cache by copyToCache, so the
 * result holds only local file paths.
 */
package com.pelviren.photo.matisse;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pelviren.photo.matisse.internal.entity.CaptureStrategy;
import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.internal.entity.MatisseResult;
import com.pelviren.photo.matisse.internal.ui.MatisseResultFragment;
import com.pelviren.photo.matisse.listener.OnResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 从相册选择：通过系统的选择器（ACTION_GET_CONTENT）选择图片，每张复制到缓存目录后作为 Item 返回。
 * 结果列表是原来的选择加上新选的照片，最多 maxSelectable 张。
 */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    /**
     * Owned by this builder. selectedItemList copies into it, so later changes to the caller's
     * list do not reach it.
     */
    private final ArrayList<Item> mSelectedItemList = new ArrayList<>();
    /**
     * The default allows one photo in total, counting the earlier selection.
     */
    private int mMaxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    /**
     * 系统选择器使用自己的主题
     */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    /**
     * 总是复制原图（保留 EXIF）
     */
    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /**
     * 系统选择器内不能拍照，拍照请用 jumpCapture，故不需要拍照保存方式
     */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /**
     * 系统选择器内不能拍照，拍照请用 jumpCapture
     */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /**
     * 系统选择器不提供裁剪，结果的裁剪路径总是为空
     */
    public SelectionCreator isCrop(boolean crop) {
        return this;
    }

    /**
     * 已选择的照片，复制一份，结果中保留在前面
     */
    public SelectionCreator selectedItemList(ArrayList<Item> selectedItemList) {
        mSelectedItemList.clear();
        if (selectedItemList != null) {
            mSelectedItemList.addAll(selectedItemList);
        }
        return this;
    }

    /**
     * 选择结束后回调；取消时选择列表为原来的选择
     */
    public void forResult(OnResultListener listener) {
        FragmentActivity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        // This is the number of new photos still allowed. For example, with maxSelectable 9 and 3
        // already selected, remaining is 6 and multiple selection is enabled. With 1 and none
        // selected, remaining is 1 and the picker allows a single image.
        int remaining = mMaxSelectable - mSelectedItemList.size();
        if (remaining <= 0) {
            // When no slot is free, the picker is not opened. The listener at once gets the
            // earlier selection unchanged.
            deliver(activity, Activity.RESULT_CANCELED, null, 0, listener);
            return;
        }
        List<String> mimeTypes = new ArrayList<>();
        for (MimeType mimeType : mMimeTypes) {
            mimeTypes.add(mimeType.getMimeTypeName());
        }
        // setType gives the broad image family, and EXTRA_MIME_TYPES narrows it to the requested
        // formats.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, remaining > 1);
        // The empty permission array makes the fragment start the picker at once.
        MatisseResultFragment.start(activity, intent, new String[0],
                (resultCode, data) -> deliver(activity, resultCode, data, remaining, listener));
    }

    /**
     * Builds the result for every outcome. A cancel, or a missing intent, yields only the earlier
     * selection. A success also adds the copied picks, up to remaining.
     */
    private void deliver(Context context, int resultCode, Intent data, int remaining, OnResultListener listener) {
        MatisseResult result = new MatisseResult();
        result.getSelectItemList().addAll(mSelectedItemList);
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            // A multi-select reply lists its URIs in ClipData, while a single pick may come only
            // in getData, so ClipData is checked first.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Picks beyond remaining are dropped. For example, with remaining 2 and five picks,
            // only the first two are copied. A copy that fails is left out.
            for (int i = 0; i < uris.size() && i < remaining; i++) {
                // The index keeps file names distinct when several copies start in the same
                // millisecond.
                String path = copyToCache(context, uris.get(i), i);
                if (path != null) {
                    result.getSelectItemList().add(new Item(path));
                }
            }
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 复制选中的图片（原样字节，EXIF 保留）到缓存目录，失败返回 null
     */
    private static String copyToCache(Context context, Uri uri, int index) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // Uses the external cache when it is available, and the internal cache otherwise.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The name looks like IMG_<millis>_0.png. The extension falls back to jpg when the MIME
        // type gives none.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        // Without the original, Android 10+ removes the GPS position from a media-store image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && MediaStore.AUTHORITY.equals(uri.getAuthority())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            uri = MediaStore.setRequireOriginal(uri);
        }
        // try-with-resources closes both streams on every path. Any exception while opening or
        // copying returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
