/*
 * Holds typed references to the children of the activity_main layout: an osmdroid MapView, image
 * buttons, image views, text views and the containers around them. Either inflate overload loads
 * the layout and hands its root to bind. bind looks up each required child id in a fixed order and
 * builds the binding only when every one is found. The constructor is private and bind rejects any
 * missing view with a NullPointerException, so every field of a returned binding is non-null and
 * fixed for its lifetime.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;
import org.osmdroid.views.MapView;

/**
 * Implements ViewBinding so generic code can reach the layout's root through getRoot; instances
 * come only from bind, either directly or through inflate.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept with its ConstraintLayout type rather than as a plain View so getRoot can return it
   * without a cast; it is the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCenterLocation;

  @NonNull
  public final ImageButton btnClearQueryResult;

  @NonNull
  public final ImageButton btnDownload;

  @NonNull
  public final ImageButton btnLayer;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final ImageButton btnSymbol;

  @NonNull
  public final ImageButton ibToolbox;

  @NonNull
  public final ImageView ivLegendRealPoint;

  @NonNull
  public final ImageView ivLegendRecentDiscovery;

  @NonNull
  public final ImageView ivLegendUnVerified;

  @NonNull
  public final ImageView ivLegendVerified;

  @NonNull
  public final LinearLayout layoutLegend;

  @NonNull
  public final LinearLayout layoutRefresh;

  @NonNull
  public final HorizontalScrollView layoutToolbox;

  @NonNull
  public final LinearLayout layoutTools;

  /**
   * The only field whose view type comes from outside the Android and AndroidX libraries; bind
   * finds it under R.id.mapView, the one id here not written in snake case.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView toolAddFirePoint;

  @NonNull
  public final ImageView toolMeasure;

  @NonNull
  public final ImageView toolRecordVideo;

  @NonNull
  public final ImageView toolSearch;

  @NonNull
  public final ImageView toolWaterMark;

  @NonNull
  public final TextView tvLegendRealPoint;

  @NonNull
  public final TextView tvLegendRecentDiscovery;

  @NonNull
  public final TextView tvLegendUnVerified;

  @NonNull
  public final TextView tvLegendVerified;

  /**
   * Private, so only bind builds instances, and only after it has checked every argument against
   * null; it just stores each reference in its matching field.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCenterLocation, @NonNull ImageButton btnClearQueryResult,
      @NonNull ImageButton btnDownload, @NonNull ImageButton btnLayer,
      @NonNull ImageButton btnRefresh, @NonNull ImageButton btnSymbol,
      @NonNull ImageButton ibToolbox, @NonNull ImageView ivLegendRealPoint,
      @NonNull ImageView ivLegendRecentDiscovery, @NonNull ImageView ivLegendUnVerified,
      @NonNull ImageView ivLegendVerified, @NonNull LinearLayout layoutLegend,
      @NonNull LinearLayout layoutRefresh, @NonNull HorizontalScrollView layoutToolbox,
      @NonNull LinearLayout layoutTools, @NonNull MapView mapView,
      @NonNull ImageView toolAddFirePoint, @NonNull ImageView toolMeasure,
      @NonNull ImageView toolRecordVideo, @NonNull ImageView toolSearch,
      @NonNull ImageView toolWaterMark, @NonNull TextView tvLegendRealPoint,
      @NonNull TextView tvLegendRecentDiscovery, @NonNull TextView tvLegendUnVerified,
      @NonNull TextView tvLegendVerified) {
    this.rootView = rootView;
    this.btnCenterLocation = btnCenterLocation;
    this.btnClearQueryResult = btnClearQueryResult;
    this.btnDownload = btnDownload;
    this.btnLayer = btnLayer;
    this.btnRefresh = btnRefresh;
    this.btnSymbol = btnSymbol;
    this.ibToolbox = ibToolbox;
    this.ivLegendRealPoint = ivLegendRealPoint;
    this.ivLegendRecentDiscovery = ivLegendRecentDiscovery;
    this.ivLegendUnVerified = ivLegendUnVerified;
    this.ivLegendVerified = ivLegendVerified;
    this.layoutLegend = layoutLegend;
    this.layoutRefresh = layoutRefresh;
    this.layoutToolbox = layoutToolbox;
    this.layoutTools = layoutTools;
    this.mapView = mapView;
    this.toolAddFirePoint = toolAddFirePoint;
    this.toolMeasure = toolMeasure;
    this.toolRecordVideo = toolRecordVideo;
    this.toolSearch = toolSearch;
    this.toolWaterMark = toolWaterMark;
    this.tvLegendRealPoint = tvLegendRealPoint;
    this.tvLegendRecentDiscovery = tvLegendRecentDiscovery;
    this.tvLegendUnVerified = tvLegendUnVerified;
    this.tvLegendVerified = tvLegendVerified;
  }

  /**
   * Returns the view given to bind, which is the freshly inflated layout root when the binding
   * came from inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes are not resolved
   * against any container; the caller must place getRoot somewhere itself, for example through
   * setContentView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater with attachToRoot false, so it only supplies layout
   * parameters and the inflater returns the layout's own root; attaching through the inflater
   * would return the parent instead, and bind would then cast the wrong view. Attaching is done
   * afterwards with addView, so when attachToParent is true the parent must be non-null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id beneath rootView with ViewBindings.findChildViewById, assigning id
   * before each lookup so a break leaves it holding the missing one. rootView must be a
   * ConstraintLayout, or the final cast throws ClassCastException. The same exception is thrown
   * when a found view's type differs from its local variable.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_center_location;
      ImageButton btnCenterLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnCenterLocation == null) {
        break missingId;
      }

      id = R.id.btn_clear_query_result;
      ImageButton btnClearQueryResult = ViewBindings.findChildViewById(rootView, id);
      if (btnClearQueryResult == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_layer;
      ImageButton btnLayer = ViewBindings.findChildViewById(rootView, id);
      if (btnLayer == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btn_symbol;
      ImageButton btnSymbol = ViewBindings.findChildViewById(rootView, id);
      if (btnSymbol == null) {
        break missingId;
      }

      id = R.id.ib_toolbox;
      ImageButton ibToolbox = ViewBindings.findChildViewById(rootView, id);
      if (ibToolbox == null) {
        break missingId;
      }

      id = R.id.iv_legend_real_point;
      ImageView ivLegendRealPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendRealPoint == null) {
        break missingId;
      }

      id = R.id.iv_legend_recent_discovery;
      ImageView ivLegendRecentDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendRecentDiscovery == null) {
        break missingId;
      }

      id = R.id.iv_legend_un_verified;
      ImageView ivLegendUnVerified = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendUnVerified == null) {
        break missingId;
      }

      id = R.id.iv_legend_verified;
      ImageView ivLegendVerified = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendVerified == null) {
        break missingId;
      }

      id = R.id.layout_legend;
      LinearLayout layoutLegend = ViewBindings.findChildViewById(rootView, id);
      if (layoutLegend == null) {
        break missingId;
      }

      id = R.id.layout_refresh;
      LinearLayout layoutRefresh = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefresh == null) {
        break missingId;
      }

      id = R.id.layout_toolbox;
      HorizontalScrollView layoutToolbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbox == null) {
        break missingId;
      }

      id = R.id.layout_tools;
      LinearLayout layoutTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutTools == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tool_add_fire_point;
      ImageView toolAddFirePoint = ViewBindings.findChildViewById(rootView, id);
      if (toolAddFirePoint == null) {
        break missingId;
      }

      id = R.id.tool_measure;
      ImageView toolMeasure = ViewBindings.findChildViewById(rootView, id);
      if (toolMeasure == null) {
        break missingId;
      }

      id = R.id.tool_record_video;
      ImageView toolRecordVideo = ViewBindings.findChildViewById(rootView, id);
      if (toolRecordVideo == null) {
        break missingId;
      }

      id = R.id.tool_search;
      ImageView toolSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolSearch == null) {
        break missingId;
      }

      id = R.id.tool_water_mark;
      ImageView toolWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (toolWaterMark == null) {
        break missingId;
      }

      id = R.id.tv_legend_real_point;
      TextView tvLegendRealPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvLegendRealPoint == null) {
        break missingId;
      }

      id = R.id.tv_legend_recent_discovery;
      TextView tvLegendRecentDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (tvLegendRecentDiscovery == null) {
        break missingId;
      }

      id = R.id.tv_legend_un_verified;
      TextView tvLegendUnVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvLegendUnVerified == null) {
        break missingId;
      }

      id = R.id.tv_legend_verified;
      TextView tvLegendVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvLegendVerified == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null. Many arguments share a type,
      // so they must stay in the constructor's parameter order; reordering them would still
      // compile but would bind views to the wrong fields.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnCenterLocation,
          btnClearQueryResult, btnDownload, btnLayer, btnRefresh, btnSymbol, ibToolbox,
          ivLegendRealPoint, ivLegendRecentDiscovery, ivLegendUnVerified, ivLegendVerified,
          layoutLegend, layoutRefresh, layoutToolbox, layoutTools, mapView, toolAddFirePoint,
          toolMeasure, toolRecordVideo, toolSearch, toolWaterMark, tvLegendRealPoint,
          tvLegendRecentDiscovery, tvLegendUnVerified, tvLegendVerified);
    }
    // Reached only through a break, so id is the first id in the order above with no matching
    // view, and getResourceName gives its package-qualified entry name. For example, if
    // btn_center_location and btn_clear_query_result are found but btn_download is not, the third
    // check breaks and the message ends in id/btn_download; the ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
