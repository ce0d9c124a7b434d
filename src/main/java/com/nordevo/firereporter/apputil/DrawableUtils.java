package com.nordevo.firereporter.apputil;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    /**
     * A copy of the drawable tinted with the colour. The source itself is left unchanged, so one
     * source can give differently tinted copies.
     */
    public static Drawable changeDrawableColor(Drawable src, int color) {
        if (src == null) {
            return null;
        }
        Drawable.ConstantState state = src.getConstantState();
        Drawable copy = state != null ? state.newDrawable().mutate() : src.mutate();
        Drawable wrapped = DrawableCompat.wrap(copy);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
