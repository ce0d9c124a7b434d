package com.nordevo.firereporter.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.nordevo.firereporter.network.AddSelfVerifyBean;
import com.pelviren.base.BaseApp;
import com.pelviren.photo.matisse.GridPhotoAdapter;
import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.listener.AddPhotoStrategy;
import com.pelviren.photo.matisse.listener.OnRetryHandler;
import com.pelviren.photo.watermark.ExifInterfaceUtils;
import com.pelviren.photo.watermark.MetaDataWaterMarkConfig;
import com.pelviren.photo.watermark.OnApplyWaterMarkListener;
import com.pelviren.photo.watermark.WaterMarkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * A self-verified point with one camera photo: the record is added, then the photo upload fails
 * (the server goes away); the retry resumes at the photos, without adding the record again. The
 * compressed copy that is uploaded still carries the photo's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfVerifyPointReportHelperTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void failedUploadRetriesFromThePhotos() throws Exception {
        StandInServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // as the app's start does before any request; the address lookup runs on a worker thread
        Utils.init(activity.getApplication());
        AtomicReference<Map<Item, WaterMarkInfo>> watermarked = new AtomicReference<>();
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
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onSuccess(List<Item> list, Map<Item, WaterMarkInfo> map) {
                        watermarked.set(map);
                    }
                };
            }
        }).setOnAddPhotoListener(strategy::set);
        SelfVerifyPointReportHelper helper = new SelfVerifyPointReportHelper(adapter);

        GridPhotoAdapter.GridPhotoHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        holder.getParent().performClick();
        strategy.get().takePhoto(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // the camera writes a photo taken in Linyi into the output it was given
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getFilesDir(), output.getPath().substring("/files/".length()));
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 160, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setLatLong(34.85, 118.125);
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:01 10:20:30");
        exif.saveAttributes();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        await(() -> watermarked.get() != null);
        WaterMarkInfo info = watermarked.get().values().iterator().next();
        assertEquals("34.850000", info.getLatitudeContent());
        assertFalse(info.getAddressContent().isEmpty());

        AddSelfVerifyBean bean = new AddSelfVerifyBean();
        bean.setRealFireCode("202405011020301239001");
        bean.setLatitude(34.85);
        bean.setLongitude(118.125);
        bean.setAddress(info.getAddressContent());
        bean.setFireArea(666);
        bean.setLandType("耕地");
        bean.setBurner("小麦秸秆");
        bean.setVerifyTimeTs(System.currentTimeMillis() / 1000);
        bean.setPoint("POINT(118.125000 34.850000)");

        List<String> progress = new ArrayList<>();
        AtomicReference<OnRetryReportFirePointListener> retry = new AtomicReference<>();
        AtomicReference<String> success = new AtomicReference<>();
        helper.addFirePoint(bean, new OnReportFirePointListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String message) {
                progress.add(message);
                // the server goes away once the record is stored and the photos are compressed
                if (message.startsWith("正在压缩图片") && retry.get() == null) {
                    StandInServer.stop();
                }
            }

            @Override
            public void onError(String error, OnRetryReportFirePointListener listener) {
                progress.add("error: " + error);
                retry.set(listener);
            }

            @Override
            public void onSuccess(String message) {
                success.set(message);
            }
        });
        await(() -> retry.get() != null);
        assertTrue(progress.toString(), progress.contains("正在上传火点信息"));
        assertEquals(null, success.get());

        StandInServer.start();
        progress.clear();
        retry.get().onRetry();
        await(() -> success.get() != null);
        assertFalse("the record is not sent again: " + progress, progress.contains("正在上传火点信息"));
        assertTrue(progress.contains("正在上传图片，第1张，共1张"));

        String compressed = adapter.getCompressPathMap().values().iterator().next();
        assertEquals(34.85, ExifInterfaceUtils.getLatitudeDouble(compressed), 1e-5);
        assertEquals(118.125, ExifInterfaceUtils.getLongitudeDouble(compressed), 1e-5);
        assertEquals("2024:05:01 10:20:30", ExifInterfaceUtils.getDateTimeString(compressed));
        assertNotNull(success.get());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
