/*
 * Reads drawables, colours and the Resources object through the application context held by
 * BaseApp, for code without a Context of its own. Each method depends on BaseApp.onCreate having
 * run, since get() returns the instance stored there.
 */
package com.pelviren.base.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.pelviren.base.BaseApp;

/**
 * Resources of the application context.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static Resources getResources() {
        return BaseApp.get().getContext().getResources();
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(BaseApp.get().getContext(), resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(BaseApp.get().getContext(), resId);
    }
}
