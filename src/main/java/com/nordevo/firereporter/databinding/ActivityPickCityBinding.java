/*
 * Wraps the activity_pick_city layout, whose root is a RelativeLayout, in typed references to its
 * nine required children: an image view, a LinearLayout, two ConstraintLayouts, two RecyclerViews
 * and three text views. The inflate overloads create the layout and defer to bind. bind resolves
 * the nine ids in field order and builds the binding only if all of them exist; otherwise it
 * throws with the resource name of the first missing id. The fields are final and set only by the
 * private constructor, so they stay non-null and never change.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

public final class ActivityPickCityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutButton;

  /**
   * layoutContent and layoutTitle share a type, as do rvCity and rvDistrict and the three text
   * views, so only the id used for each in bind keeps a field tied to its own view.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final RecyclerView rvCity;

  @NonNull
  public final RecyclerView rvDistrict;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvTitle;

  private ActivityPickCityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout layoutButton, @NonNull ConstraintLayout layoutContent,
      @NonNull ConstraintLayout layoutTitle, @NonNull RecyclerView rvCity,
      @NonNull RecyclerView rvDistrict, @NonNull TextView tvConfirm, @NonNull TextView tvReset,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.layoutButton = layoutButton;
    this.layoutContent = layoutContent;
    this.layoutTitle = layoutTitle;
    this.rvCity = rvCity;
    this.rvDistrict = rvDistrict;
    this.tvConfirm = tvConfirm;
    this.tvReset = tvReset;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives this layout's root and not the parent; the
    // parent, if given, only supplies layout parameters, and it must be non-null when
    // attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.activity_pick_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id first, so after a break id names the view that was not found, and no
   * later id is checked. For example, with rv_district absent, the first five lookups succeed, the
   * sixth breaks, and the exception message carries the resource name of rv_district.
   */
  @NonNull
  public static ActivityPickCityBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layout_content;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.rv_city;
      RecyclerView rvCity = ViewBindings.findChildViewById(rootView, id);
      if (rvCity == null) {
        break missingId;
      }

      id = R.id.rv_district;
      RecyclerView rvDistrict = ViewBindings.findChildViewById(rootView, id);
      if (rvDistrict == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; any other root type
      // throws ClassCastException here, even when all nine children were found.
      return new ActivityPickCityBinding((RelativeLayout) rootView, ivClose, layoutButton,
          layoutContent, layoutTitle, rvCity, rvDistrict, tvConfirm, tvReset, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
