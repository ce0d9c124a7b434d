/*
 * Supplies watermark data for the FROM_PHOTO_META_DATA type. Latitude, longitude and time are read
 * from the image's EXIF through ExifInterfaceUtils. The address comes from the app's
 * NetworkManager.geoDecode, whose asynchronous reply getAddress waits for with a latch. Every
 * getter returns 0 or null rather than throwing when data is missing.
 */
package com.pelviren.photo.watermark;

import com.lzy.okgo.model.Response;
import com.nordevo.firereporter.network.bean.geo_decoder.GeoDecodeResultBean;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 水印的经纬度和时间来自照片的 EXIF，地址来自应用的逆地理编码
 */
public class MetaDataWaterMarkConfig extends WaterMarkConfig {
    /**
     * 等待逆地理编码的最长秒数
     */
    private static final long GEO_DECODE_TIMEOUT_SECONDS = 30;

    @Override
    public WaterMarkType getWaterMarkType() {
        return WaterMarkType.FROM_PHOTO_META_DATA;
    }

    @Override
    public double getLatitude(File image) {
        // Gives 0 when the file has no GPS tags or cannot be read.
        return ExifInterfaceUtils.getLatitudeDouble(image.getAbsolutePath());
    }

    @Override
    public double getLongitude(File image) {
        return ExifInterfaceUtils.getLongitudeDouble(image.getAbsolutePath());
    }

    /**
     * Runs on a worker thread: waits for the asynchronous geocoding reply (delivered on the main
     * thread). Returns null when it fails or times out.
     */
    @Override
    public String getAddress(double latitude, double longitude) {
        // A one-element array lets the anonymous callback hand its value back to this method.
        final String[] address = new String[1];
        // Either callback counts it down, so the wait ends on success or error.
        final CountDownLatch latch = new CountDownLatch(1);
        NetworkManager.geoDecode(latitude, longitude, new JsonCallback<GeoDecodeResultBean>(GeoDecodeResultBean.class) {
            @Override
            public void onSuccess(Response<GeoDecodeResultBean> response) {
                try {
                    // A missing body or field leaves the address null. The latch is still released
                    // after the catch.
                    address[0] = response.body().getResult().getFormatted_address();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                latch.countDown();
            }

            @Override
            public void onError(Response<GeoDecodeResultBean> response) {
                // The base class's own error handling still runs before the latch is released.
                super.onError(response);
                latch.countDown();
            }
        });
        try {
            // On timeout, await returns false and the method goes on with whatever address holds.
            latch.await(GEO_DECODE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the worker's caller can still see it.
            Thread.currentThread().interrupt();
        }
        return address[0];
    }

    /**
     * EXIF 的 "yyyy:MM:dd HH:mm:ss" 显示为 "yyyy-MM-dd HH:mm:ss"
     */
    @Override
    public String getDateTime(File image) {
        String dateTime = ExifInterfaceUtils.getDateTimeString(image.getAbsolutePath());
        if (dateTime == null) {
            return null;
        }
        try {
            // Only the separators change between the two patterns. A string that does not parse is
            // returned as it was read.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA).parse(dateTime));
        } catch (Exception e) {
            return dateTime;
        }
    }
}
