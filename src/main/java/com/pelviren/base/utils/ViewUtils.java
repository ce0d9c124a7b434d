package com.pelviren.base.utils;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Gives every view the same visibility; null views are skipped.
     */
    public static void changeViewVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
