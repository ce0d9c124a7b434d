/*
 * Shows a legend popup whose two icons may be frame animations, and runs those animations only
 * while the popup is visible. The constructor builds the content through onCreateContentView,
 * which keeps each icon's drawable only when it is an AnimationDrawable. showPopupWindow starts
 * those animations after the library has shown the window, and dismiss stops them before the
 * library hides it. The window slides in from the right edge and leaves the same way.
 */
package com.nordevo.firereporter.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.nordevo.firereporter.R;

import razerdp.basepopup.BasePopupWindow;

public class LegendPopupWindow extends BasePopupWindow {

    /**
     * Stays null when the matching icon's drawable is not an AnimationDrawable, and
     * startFireAnimation and stopFireAnimation then skip it.
     */
    private AnimationDrawable mHasCheckedAnimation;
    private AnimationDrawable mNoCheckedAnimation;

    public LegendPopupWindow(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // onCreateContentView is called explicitly here, so the animation fields are filled once
        // per window, during construction.
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View v = createPopupById(R.layout.popup_legend);
        ImageView ivHasChecked = v.findViewById(R.id.iv_has_checked);
        ImageView ivNoChecked = v.findViewById(R.id.iv_no_checked);
        // 获取 ImageView 的 drawable
        Drawable hasCheckedDrawable = ivHasChecked.getDrawable();
        Drawable noCheckedDrawable = ivNoChecked.getDrawable();

        if (hasCheckedDrawable instanceof AnimationDrawable) {
            mHasCheckedAnimation = (AnimationDrawable) hasCheckedDrawable;
        }
        if (noCheckedDrawable instanceof AnimationDrawable) {
            mNoCheckedAnimation = (AnimationDrawable) noCheckedDrawable;
        }
        return v;
    }

    @Override
    public void showPopupWindow(View anchor) {
        // A touch outside the popup dismisses it. These settings are applied again on every show,
        // before the library shows the window.
        setOutSideDismiss(true);
        setOutSideTouchable(false);
        linkTo(anchor);
        super.showPopupWindow(anchor);
        startFireAnimation();
    }

    @Override
    public void dismiss() {
        stopFireAnimation();
        super.dismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // X moves from one parent width, fully off the right edge, to zero over 200 ms and slows
        // as it arrives. Y stays at zero.
        TranslateAnimation showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f
        );
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(200);
        return showAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Mirrors the show animation: X goes from zero to one parent width, so the popup slides
        // out to the right over the same 200 ms.
        TranslateAnimation dismissAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f
        );
        dismissAnimation.setInterpolator(new DecelerateInterpolator());
        dismissAnimation.setDuration(200);
        return dismissAnimation;
    }

    private void startFireAnimation() {
        // 开始
        if (mHasCheckedAnimation != null) {
            mHasCheckedAnimation.start();
        }
        if (mNoCheckedAnimation != null) {
            mNoCheckedAnimation.start();
        }
    }

    private void stopFireAnimation() {
        if (mHasCheckedAnimation != null) {
            mHasCheckedAnimation.stop();
        }
        if (mNoCheckedAnimation != null) {
            mNoCheckedAnimation.stop();
        }
    }
}
