/*
 * Wraps the dialog_query_fire_point layout in an object that holds typed references to its sixteen
 * required child views, so callers reach them as fields instead of looking them up again and
 * again. Both inflate overloads load the layout without attaching it, add it to the given parent
 * only on request, and then pass the root to bind. bind can also be called directly on a view
 * inflated elsewhere. It resolves every id in a fixed order and throws on the first one that is
 * absent, so an instance exists only when all the views were found.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

/**
 * Immutable: every field is final and is assigned once by the private constructor, and only bind
 * calls that constructor.
 */
public final class DialogQueryFirePointBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows the ViewBinding contract
   * to RelativeLayout because bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView clearCity;

  @NonNull
  public final ImageView clearCounty;

  @NonNull
  public final ImageView clearEndDate;

  @NonNull
  public final ImageView clearStartDate;

  @NonNull
  public final LinearLayout layoutAttributes;

  @NonNull
  public final LinearLayout layoutSatLat;

  @NonNull
  public final LinearLayout layoutSatLon;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final TextView query;

  /**
   * Typed as SwitchCompat, so the lookup in bind must find that class or a subclass under
   * switch_fire_point_status.
   */
  @NonNull
  public final SwitchCompat switchFirePointStatus;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvCounty;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order must match the argument list in bind exactly, so adding a view means adding a
   * new field, a new parameter and a new lookup together.
   */
  private DialogQueryFirePointBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ImageView clearCity,
      @NonNull ImageView clearCounty, @NonNull ImageView clearEndDate,
      @NonNull ImageView clearStartDate, @NonNull LinearLayout layoutAttributes,
      @NonNull LinearLayout layoutSatLat, @NonNull LinearLayout layoutSatLon,
      @NonNull RelativeLayout layoutTitle, @NonNull TextView query,
      @NonNull SwitchCompat switchFirePointStatus, @NonNull TextView tvCity,
      @NonNull TextView tvCounty, @NonNull TextView tvEndDate, @NonNull TextView tvStartDate,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.clearCity = clearCity;
    this.clearCounty = clearCounty;
    this.clearEndDate = clearEndDate;
    this.clearStartDate = clearStartDate;
    this.layoutAttributes = layoutAttributes;
    this.layoutSatLat = layoutSatLat;
    this.layoutSatLon = layoutSatLon;
    this.layoutTitle = layoutTitle;
    this.query = query;
    this.switchFirePointStatus = switchFirePointStatus;
    this.tvCity = tvCity;
    this.tvCounty = tvCounty;
    this.tvEndDate = tvEndDate;
    this.tvStartDate = tvStartDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQueryFirePointBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root gets no layout params derived from a parent,
    // and the caller decides where the view goes, for example as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQueryFirePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the layout's own root rather
    // than the parent. Attaching is done by addView below, and bind therefore always searches the
    // dialog view itself.
    View root = inflater.inflate(R.layout.dialog_query_fire_point, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQueryFirePointBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Any null lookup breaks out of this labeled block to the throw below, and the return inside
    // runs only when all sixteen lookups succeed.
    missingId: {
      id = R.id.buttonLayout;
      // findChildViewById searches the descendants of rootView. If the id exists but belongs to a
      // view of another class, the assignment throws ClassCastException instead of taking the
      // missing-id path.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.clear_city;
      ImageView clearCity = ViewBindings.findChildViewById(rootView, id);
      if (clearCity == null) {
        break missingId;
      }

      id = R.id.clear_county;
      ImageView clearCounty = ViewBindings.findChildViewById(rootView, id);
      if (clearCounty == null) {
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

      id = R.id.layout_sat_lon;
      LinearLayout layoutSatLon = ViewBindings.findChildViewById(rootView, id);
      if (layoutSatLon == null) {
        break missingId;
      }

      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.query;
      TextView query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      id = R.id.switch_fire_point_status;
      SwitchCompat switchFirePointStatus = ViewBindings.findChildViewById(rootView, id);
      if (switchFirePointStatus == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_county;
      TextView tvCounty = ViewBindings.findChildViewById(rootView, id);
      if (tvCounty == null) {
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

      // The cast assumes the layout root is a RelativeLayout. Any other root type fails here with
      // ClassCastException, and only after every child lookup has passed.
      return new DialogQueryFirePointBinding((RelativeLayout) rootView, buttonLayout, clearCity,
          clearCounty, clearEndDate, clearStartDate, layoutAttributes, layoutSatLat, layoutSatLon,
          layoutTitle, query, switchFirePointStatus, tvCity, tvCounty, tvEndDate, tvStartDate,
          tvTitle);
    }
    // Lookups run in alphabetical id order, so if clear_city and tv_title are both absent, the
    // message reports clear_city. getResourceName yields the package:type/entry form, ending here
    // in id/clear_city.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
