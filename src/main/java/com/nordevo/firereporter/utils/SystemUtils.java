/*
 * Static helpers for the reporting screens. getCityListData parses a bundled city JSON asset once
 * and keeps the list in a static field. The picture helpers build a path under external storage
 * from a code and the current time. The rest tint a switch by checked state, raise the soft
 * keyboard, hand out one lazily created thread pool and open a PDF through a view intent.
 */
package com.nordevo.firereporter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSONArray;
import com.nordevo.firereporter.network.bean.CityBean;

import dev.utils.app.UriUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SystemUtils {
    private SystemUtils() {
    }

    /**
     * Filled by the first getCityListData call and returned as-is afterwards, so the asset is read
     * and parsed only once while this field is non-null.
     */
    private static List<CityBean> mCityList;

    public static List<CityBean> getCityListData(Context context) {
        // The test is on null, so if parsing yields null the asset is read and parsed again on the
        // next call.
        if (mCityList == null) {
            String cityJson = getCityJson(context);
            mCityList = JSONArray.parseArray(cityJson, CityBean.class);
        }
        return mCityList;
    }

    /**
     * Lines are appended without separators, which is harmless for JSON. On an IOException the
     * text read so far is returned, which is an empty string if the asset could not be opened.
     */
    public static String getCityJson(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                assetManager.open("china_city_data.json")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * The directory ends in a separator, so plain concatenation gives <external
     * storage>/Fire/PIC_<code><yyyyMMdd_HHmmss>.jpg.
     */
    public static String getPictureFullName(String fireCode) {
        return getPicturePath() + getPictureName(fireCode);
    }

    public static String getPicturePath() {
        return Environment.getExternalStorageDirectory() + File.separator + "Fire" + File.separator;
    }

    public static String getPictureName(String fireCode) {
        StringBuilder name = new StringBuilder("PIC_");
        name.append(fireCode);
        Date date = new Date(System.currentTimeMillis());
        // The pattern has second resolution and no separator after the code, so two calls with the
        // same code in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timeStr = dateFormat.format(date);
        name.append(timeStr);
        name.append(".jpg");
        return name.toString();
    }

    /**
     * ColorStateList uses the first state set that matches, so the checked entry must come first;
     * the empty set matches every other state and serves as the unchecked colour.
     */
    public static void setSwitchColor(SwitchCompat switchCompat, int enableThumbColor, int normalThumbColor, int enableTrackColor, int normalTrackColor) {
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        enableThumbColor,
                        normalThumbColor
                }
        ));
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        enableTrackColor,
                        normalTrackColor
                }
        ));
    }

    public static void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The view is focused before showSoftInput so the input method has a focused target;
            // nothing happens if the service is unavailable.
            view.requestFocus();
            manager.showSoftInput(view, 0);
        }
    }

    /**
     * Created on the first getDefaultThreadPoolExecutor call and shared by every later caller.
     */
    private static ThreadPoolExecutor mThreadPool;

    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        if (mThreadPool == null) {
            // One core thread and at most three. A fourth or later thread starts only once the
            // 1024-slot queue is full. AbortPolicy throws RejectedExecutionException when three
            // threads are busy and the queue is full. A keep-alive of 0 ms stops extra threads as
            // soon as they go idle.
            mThreadPool = new ThreadPoolExecutor(1, 3,
                    0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<>(1024),
                    (Runnable runnable) -> {
                        return new Thread(runnable);
                    }, new ThreadPoolExecutor.AbortPolicy());
        }
        return mThreadPool;
    }

    public static void openPdfFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets that
        // viewer open the content URI built below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri contentUri = UriUtils.getUriForFile(file);
        intent.setDataAndType(contentUri, "application/pdf");
        context.startActivity(intent);
    }

}
