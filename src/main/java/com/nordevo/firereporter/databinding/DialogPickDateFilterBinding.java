/*
 * Connects the dialog_pick_date_filter layout to typed fields for its title, start and end date
 * texts, their clear icons and the confirm text. inflate builds the tree and passes its root to
 * bind. bind finds each required child under that root or throws naming the first one absent.
 * getRoot returns the top RelativeLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

/**
 * All fields are final and set only by the private constructor, which bind calls after every
 * lookup succeeds, so none is null in a live instance.
 */
public final class DialogPickDateFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView clearEndDate;

  @NonNull
  public final ImageView clearStartDate;

  @NonNull
  public final LinearLayout layoutAttributes;

  /**
   * Uses the same R.id.layout_sat_lat constant as the investigate dialog's binding. The lookup is
   * limited to this rootView, so sharing the ID does not mix views between the two layouts.
   */
  @NonNull
  public final LinearLayout layoutSatLat;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Argument order in bind's return must match this parameter list. Several parameters share
   * TextView or ImageView, so a swap would compile but bind the wrong views.
   */
  private DialogPickDateFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ImageView clearEndDate,
      @NonNull ImageView clearStartDate, @NonNull LinearLayout layoutAttributes,
      @NonNull LinearLayout layoutSatLat, @NonNull RelativeLayout layoutTitle,
      @NonNull TextView tvConfirm, @NonNull TextView tvEndDate, @NonNull TextView tvStartDate,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.clearEndDate = clearEndDate;
    this.clearStartDate = clearStartDate;
    this.layoutAttributes = layoutAttributes;
    this.layoutSatLat = layoutSatLat;
    this.layoutTitle = layoutTitle;
    this.tvConfirm = tvConfirm;
    this.tvEndDate = tvEndDate;
    this.tvStartDate = tvStartDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The null parent means the root's layout_ attributes yield no LayoutParams, so the caller
   * attaches or shows the root itself.
   */
  @NonNull
  public static DialogPickDateFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickDateFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the new root rather than the parent. Attaching then happens
    // through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pick_date_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root holding this layout's views. IDs are tried alphabetically from buttonLayout
   * to tv_title, so when several are absent only the first in that order is reported.
   */
  @NonNull
  public static DialogPickDateFilterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in an
    // exception naming its ID.
    int id;
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.clear_end_date;
      ImageView clearEndDate = ViewBindings.findChildViewById(rootView, id);
      if (clearEndDate == null) {
        break missingId;
      }

      id = R.id.clear_start_date;
      ImageView clearStartDate = ViewBindings.findChildViewById(rootView, id);
      if (clearStartDate == null) {
        break missingId;
      }

      id = R.id.layout_attributes;
      LinearLayout layoutAttributes = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttributes == null) {
        break missingId;
      }

      id = R.id.layout_sat_lat;
      LinearLayout layoutSatLat = ViewBindings.findChildViewById(rootView, id);
      if (layoutSatLat == null) {
        break missingId;
      }

      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, and it runs only
      // once all children have been found.
      return new DialogPickDateFilterBinding((RelativeLayout) rootView, buttonLayout, clearEndDate,
          clearStartDate, layoutAttributes, layoutSatLat, layoutTitle, tvConfirm, tvEndDate,
          tvStartDate, tvTitle);
    }
    // id holds the ID whose lookup failed. For example, a missing tv_confirm gives a resource name
    // ending in id/tv_confirm for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
