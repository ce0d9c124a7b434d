package com.pelviren.photo.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.pelviren.base.BaseApp;
import com.pelviren.photo.matisse.GridPhotoAdapter;
import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.listener.AddPhotoStrategy;
import com.pelviren.photo.matisse.listener.OnRetryHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The watermark pass refuses a photo whose EXIF has no position, with its message, and drops it
 * from the selection. The photo comes from the camera, answered by the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class WaterMarkRulesTest {

    @Test
    public void photoWithoutPositionIsRefused() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<AddPhotoStrategy> strategy = new AtomicReference<>();
        GridPhotoAdapter adapter = new GridPhotoAdapter(GridPhotoAdapter.AdapterType.SELECT, new MetaDataWaterMarkConfig() {
            @Override
            public OnApplyWaterMarkListener getWaterMarkListener() {
                return new OnApplyWaterMarkListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(Item item, WaterMarkInfo waterMarkInfo, int current, int total) {
                    }

                    @Override
                    public void onError(Throwable e, OnRetryHandler onRetryHandler) {
                        error.set(e);
                    }

                    @Override
                    public void onSuccess(List<Item> list, Map<Item, WaterMarkInfo> map) {
                    }
                };
            }
        }).setOnAddPhotoListener(strategy::set);

        // the add tile is the only one while nothing is selected
        FrameLayout parent = new FrameLayout(activity);
        GridPhotoAdapter.GridPhotoHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        holder.getParent().performClick();
        strategy.get().takePhoto(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // the camera writes a photo without GPS into the output it was given
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // content://<authority>/files/<path> names a file under filesDir (xml/file_paths "files")
        File file = new File(activity.getFilesDir(), output.getPath().substring("/files/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        for (int i = 0; i < 200 && error.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the watermark pass reports an error", error.get());
        assertTrue(error.get() instanceof IllegalMetaDataException);
        assertEquals("经纬度获取失败", error.get().getMessage());
        assertTrue(adapter.getSelectedItemList().isEmpty());
    }
}
