package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ConstraintLayout because bind casts the view it receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final FrameLayout layoutCountDown;

  @NonNull
  public final TextView tvCountDown;

  /**
   * Typed as AppCompatTextView, so the layout's tv_title must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView copyright,
      @NonNull ImageView ivBackground, @NonNull FrameLayout layoutCountDown,
      @NonNull TextView tvCountDown, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.copyright = copyright;
    this.ivBackground = ivBackground;
    this.layoutCountDown = layoutCountDown;
    this.tvCountDown = tvCountDown;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attaching is requested, so bind receives the layout's own
    // root; a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its ID is reported.
    int id;
    // Lookups run in field order, so with both tv_count_down and tv_title absent the error names
    // tv_count_down.
    missingId: {
      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.layout_count_down;
      FrameLayout layoutCountDown = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountDown == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, copyright, ivBackground,
          layoutCountDown, tvCountDown, tvTitle);
    }
    // Reached only through a break, while id still holds the last ID tried, which is the missing
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
