/*
 * Wraps the dialog_satellite_fire_point_info layout and holds typed references to thirty-two
 * required child views: eleven containers and twenty-one TextViews. The inflate overloads load the
 * layout without attaching it, attach it to a parent only on request, and then delegate to bind,
 * which is also the entry point for a view inflated elsewhere. bind looks up each id in turn and
 * stops at the first missing one with a NullPointerException that names it, so a constructed
 * binding never holds a null view. getRoot returns the same RelativeLayout that bind cast the root
 * to.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

/**
 * All fields are final and all except rootView are public. Nothing in the class reassigns them
 * after construction, although the views they point to remain mutable through their own setters.
 */
public final class DialogSatelliteFirePointInfoBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. It is typed RelativeLayout to match the cast that
   * bind applies to the root before calling the constructor.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Shares its id and type with buttonLayout in the query dialog binding. The two layouts can
   * reuse ids because each bind searches only the root it was given.
   */
  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout layoutAttributes;

  @NonNull
  public final LinearLayout layoutConfidence;

  @NonNull
  public final LinearLayout layoutDataSource;

  @NonNull
  public final LinearLayout layoutFpId;

  @NonNull
  public final LinearLayout layoutSatLat;

  @NonNull
  public final LinearLayout layoutSatLon;

  @NonNull
  public final LinearLayout layoutSatTime;

  /**
   * The only one of the eleven containers typed RelativeLayout, so the layout_title lookup in bind
   * must find that class or a subclass.
   */
  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final LinearLayout layoutVTime;

  @NonNull
  public final LinearLayout layoutVerifiedInfo;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvFpBurnType;

  @NonNull
  public final TextView tvFpConfidence;

  @NonNull
  public final TextView tvFpDataSource;

  @NonNull
  public final TextView tvFpId;

  @NonNull
  public final TextView tvFpIsVerified;

  @NonNull
  public final TextView tvFpLandType;

  @NonNull
  public final TextView tvFpLatitude;

  @NonNull
  public final TextView tvFpLocation;

  @NonNull
  public final TextView tvFpLongitude;

  @NonNull
  public final TextView tvFpPushTime;

  @NonNull
  public final TextView tvFpTime;

  @NonNull
  public final TextView tvFpTimeKey;

  @NonNull
  public final TextView tvFpVtime;

  @NonNull
  public final TextView tvNavigation;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVerifiedAddr;

  @NonNull
  public final TextView tvVerifiedArea;

  @NonNull
  public final TextView tvVerifiedLat;

  @NonNull
  public final TextView tvVerifiedLon;

  @NonNull
  public final TextView verify;

  /**
   * Takes thirty-three views, root first, in the same order bind passes them. Swapping two
   * neighbours of the same type, such as two TextViews, would still compile but would wire each
   * field to the other's view, so keep the field, parameter and argument lists aligned when
   * editing.
   */
  private DialogSatelliteFirePointInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout layoutAttributes,
      @NonNull LinearLayout layoutConfidence, @NonNull LinearLayout layoutDataSource,
      @NonNull LinearLayout layoutFpId, @NonNull LinearLayout layoutSatLat,
      @NonNull LinearLayout layoutSatLon, @NonNull LinearLayout layoutSatTime,
      @NonNull RelativeLayout layoutTitle, @NonNull LinearLayout layoutVTime,
      @NonNull LinearLayout layoutVerifiedInfo, @NonNull TextView tvClose,
      @NonNull TextView tvFpBurnType, @NonNull TextView tvFpConfidence,
      @NonNull TextView tvFpDataSource, @NonNull TextView tvFpId, @NonNull TextView tvFpIsVerified,
      @NonNull TextView tvFpLandType, @NonNull TextView tvFpLatitude,
      @NonNull TextView tvFpLocation, @NonNull TextView tvFpLongitude,
      @NonNull TextView tvFpPushTime, @NonNull TextView tvFpTime, @NonNull TextView tvFpTimeKey,
      @NonNull TextView tvFpVtime, @NonNull TextView tvNavigation, @NonNull TextView tvTitle,
      @NonNull TextView tvVerifiedAddr, @NonNull TextView tvVerifiedArea,
      @NonNull TextView tvVerifiedLat, @NonNull TextView tvVerifiedLon, @NonNull TextView verify) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.layoutAttributes = layoutAttributes;
    this.layoutConfidence = layoutConfidence;
    this.layoutDataSource = layoutDataSource;
    this.layoutFpId = layoutFpId;
    this.layoutSatLat = layoutSatLat;
    this.layoutSatLon = layoutSatLon;
    this.layoutSatTime = layoutSatTime;
    this.layoutTitle = layoutTitle;
    this.layoutVTime = layoutVTime;
    this.layoutVerifiedInfo = layoutVerifiedInfo;
    this.tvClose = tvClose;
    this.tvFpBurnType = tvFpBurnType;
    this.tvFpConfidence = tvFpConfidence;
    this.tvFpDataSource = tvFpDataSource;
    this.tvFpId = tvFpId;
    this.tvFpIsVerified = tvFpIsVerified;
    this.tvFpLandType = tvFpLandType;
    this.tvFpLatitude = tvFpLatitude;
    this.tvFpLocation = tvFpLocation;
    this.tvFpLongitude = tvFpLongitude;
    this.tvFpPushTime = tvFpPushTime;
    this.tvFpTime = tvFpTime;
    this.tvFpTimeKey = tvFpTimeKey;
    this.tvFpVtime = tvFpVtime;
    this.tvNavigation = tvNavigation;
    this.tvTitle = tvTitle;
    this.tvVerifiedAddr = tvVerifiedAddr;
    this.tvVerifiedArea = tvVerifiedArea;
    this.tvVerifiedLat = tvVerifiedLat;
    this.tvVerifiedLon = tvVerifiedLon;
    this.verify = verify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSatelliteFirePointInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and left detached, so the caller chooses the container,
    // and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSatelliteFirePointInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root itself rather than
    // the parent, which keeps bind and the RelativeLayout cast working on the dialog view.
    View root = inflater.inflate(R.layout.dialog_satellite_fire_point_info, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or addView throws
      // NullPointerException here before any lookup happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSatelliteFirePointInfoBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when the block is left early it still holds the id that
    // failed.
    int id;
    // Each failed lookup breaks out of this block to the throw after it; falling through to the
    // return requires all thirty-two lookups to return a view.
    missingId: {
      id = R.id.buttonLayout;
      // findChildViewById returns null when no descendant has the id. A descendant with the id but
      // of another class makes this assignment throw ClassCastException, which bypasses the
      // missing-id message.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.layout_attributes;
      LinearLayout layoutAttributes = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttributes == null) {
        break missingId;
      }

      id = R.id.layout_confidence;
      LinearLayout layoutConfidence = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfidence == null) {
        break missingId;
      }

      id = R.id.layout_data_source;
      LinearLayout layoutDataSource = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataSource == null) {
        break missingId;
      }

      id = R.id.layout_fp_id;
      LinearLayout layoutFpId = ViewBindings.findChildViewById(rootView, id);
      if (layoutFpId == null) {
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

      id = R.id.layout_sat_time;
      LinearLayout layoutSatTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutSatTime == null) {
        break missingId;
      }

      // Checked after the seven LinearLayout lookups before it, so a missing layout_title is
      // reported only if those all succeeded.
      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layout_v_time;
      LinearLayout layoutVTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutVTime == null) {
        break missingId;
      }

      id = R.id.layout_verified_info;
      LinearLayout layoutVerifiedInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVerifiedInfo == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_fp_burn_type;
      TextView tvFpBurnType = ViewBindings.findChildViewById(rootView, id);
      if (tvFpBurnType == null) {
        break missingId;
      }

      id = R.id.tv_fp_confidence;
      TextView tvFpConfidence = ViewBindings.findChildViewById(rootView, id);
      if (tvFpConfidence == null) {
        break missingId;
      }

      id = R.id.tv_fp_data_source;
      TextView tvFpDataSource = ViewBindings.findChildViewById(rootView, id);
      if (tvFpDataSource == null) {
        break missingId;
      }

      id = R.id.tv_fp_id;
      TextView tvFpId = ViewBindings.findChildViewById(rootView, id);
      if (tvFpId == null) {
        break missingId;
      }

      id = R.id.tv_fp_is_verified;
      TextView tvFpIsVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvFpIsVerified == null) {
        break missingId;
      }

      id = R.id.tv_fp_land_type;
      TextView tvFpLandType = ViewBindings.findChildViewById(rootView, id);
      if (tvFpLandType == null) {
        break missingId;
      }

      id = R.id.tv_fp_latitude;
      TextView tvFpLatitude = ViewBindings.findChildViewById(rootView, id);
      if (tvFpLatitude == null) {
        break missingId;
      }

      id = R.id.tv_fp_location;
      TextView tvFpLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvFpLocation == null) {
        break missingId;
      }

      id = R.id.tv_fp_longitude;
      TextView tvFpLongitude = ViewBindings.findChildViewById(rootView, id);
      if (tvFpLongitude == null) {
        break missingId;
      }

      id = R.id.tv_fp_push_time;
      TextView tvFpPushTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFpPushTime == null) {
        break missingId;
      }

      id = R.id.tv_fp_time;
      TextView tvFpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFpTime == null) {
        break missingId;
      }

      id = R.id.tv_fp_time_key;
      TextView tvFpTimeKey = ViewBindings.findChildViewById(rootView, id);
      if (tvFpTimeKey == null) {
        break missingId;
      }

      id = R.id.tv_fp_vtime;
      TextView tvFpVtime = ViewBindings.findChildViewById(rootView, id);
      if (tvFpVtime == null) {
        break missingId;
      }

      id = R.id.tv_navigation;
      TextView tvNavigation = ViewBindings.findChildViewById(rootView, id);
      if (tvNavigation == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_verified_addr;
      TextView tvVerifiedAddr = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedAddr == null) {
        break missingId;
      }

      id = R.id.tv_verified_area;
      TextView tvVerifiedArea = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedArea == null) {
        break missingId;
      }

      id = R.id.tv_verified_lat;
      TextView tvVerifiedLat = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedLat == null) {
        break missingId;
      }

      id = R.id.tv_verified_lon;
      TextView tvVerifiedLon = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedLon == null) {
        break missingId;
      }

      id = R.id.verify;
      TextView verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every child was found, so a layout with a
      // different root type passes all lookups and then fails here with ClassCastException.
      return new DialogSatelliteFirePointInfoBinding((RelativeLayout) rootView, buttonLayout,
          layoutAttributes, layoutConfidence, layoutDataSource, layoutFpId, layoutSatLat,
          layoutSatLon, layoutSatTime, layoutTitle, layoutVTime, layoutVerifiedInfo, tvClose,
          tvFpBurnType, tvFpConfidence, tvFpDataSource, tvFpId, tvFpIsVerified, tvFpLandType,
          tvFpLatitude, tvFpLocation, tvFpLongitude, tvFpPushTime, tvFpTime, tvFpTimeKey, tvFpVtime,
          tvNavigation, tvTitle, tvVerifiedAddr, tvVerifiedArea, tvVerifiedLat, tvVerifiedLon,
          verify);
    }
    // Ids are checked in alphabetical order, so if tv_close and verify are both missing, only
    // tv_close is reported; adding it and binding again then reveals verify.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so a caller that does not catch it fails at bind time
    // rather than later on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
