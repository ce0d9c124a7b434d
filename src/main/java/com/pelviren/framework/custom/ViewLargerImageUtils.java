/*
 * Opens a full-screen dialog holding a black ViewPager. Its adapter builds one ImageView per path
 * on demand and loads it with Glide. The view is taken out of the pager again when the page is
 * discarded. Tapping any page dismisses the dialog, and a null or empty list opens nothing.
 */
package com.pelviren.framework.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows pictures full screen, one page each, starting at the given one. A picture may be a local
 * path or a URL. A tap closes the view.
 */
public final class ViewLargerImageUtils {
    private ViewLargerImageUtils() {
    }

    public static void load(Context context, List<String> paths, int position) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a view matches
                // its key by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> dialog.dismiss());
                Glide.with(container.getContext()).load(paths.get(index)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                // This undoes the addView from instantiateItem for pages the pager no longer
                // keeps.
                container.removeView((View) object);
            }
        });
        // The starting page is clamped into range. With 3 paths, a position of 5 becomes 2 and -1
        // becomes 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, paths.size() - 1)));
        dialog.setContentView(pager);
        dialog.show();
    }
}
