/*
 * Connects the dialog_investigate layout to typed fields, so callers reach its child views without
 * searching by ID themselves. inflate builds the view tree from R.layout.dialog_investigate and
 * passes its root to bind. bind looks up each required child under that root and, if all are
 * present, hands them to the private constructor. If one is absent, bind throws instead of
 * returning a partial object. getRoot returns the top RelativeLayout, which the caller shows or
 * attaches unless inflate was asked to add it to a parent.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

/**
 * Every public field is final and set once in the constructor. Each holds a view inside the tree
 * returned by getRoot, so the fields stay valid as long as that tree does. None of them is null
 * once an instance exists.
 */
public final class DialogInvestigateBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind to RelativeLayout, so the top element of the layout
   * must be a RelativeLayout. getRoot returns this field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnChooseBurntype;

  @NonNull
  public final TextView btnChooseDescription;

  @NonNull
  public final TextView btnChooseLandType;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final EditText etBurntype;

  @NonNull
  public final EditText etCheckLatitude;

  @NonNull
  public final EditText etCheckLongitude;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etFpArea;

  /**
   * Typed as TextView, unlike the EditText fields beside it. Code using it can rely only on
   * TextView methods, and bind accepts any TextView subclass found under et_fp_latitude.
   */
  @NonNull
  public final TextView etFpLatitude;

  @NonNull
  public final TextView etFpLongitude;

  @NonNull
  public final EditText etLocation;

  /**
   * A RecyclerView, so bind needs the view with ID gv_pictures to be one. It shows no items until
   * an adapter and a layout manager are set on it.
   */
  @NonNull
  public final RecyclerView gvPictures;

  @NonNull
  public final LinearLayout layoutAttributes;

  @NonNull
  public final LinearLayout layoutBurntype;

  @NonNull
  public final LinearLayout layoutDataSource;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final LinearLayout layoutLandType;

  @NonNull
  public final LinearLayout layoutSatLat;

  @NonNull
  public final LinearLayout layoutSatLon;

  @NonNull
  public final LinearLayout layoutSatTime;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final SwitchCompat switchFirePointStatus;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvCountyName;

  @NonNull
  public final TextView tvFirePointStatus;

  @NonNull
  public final TextView tvFpDataSource;

  @NonNull
  public final TextView tvFpId;

  @NonNull
  public final TextView tvFpLandType;

  @NonNull
  public final TextView tvFpTime;

  @NonNull
  public final TextView tvFpVerifyPerson;

  @NonNull
  public final TextView tvFpVerifyTime;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleCountyName;

  @NonNull
  public final TextView updateLocation;

  @NonNull
  public final TextView verifyDrone;

  @NonNull
  public final TextView verifyOther;

  @NonNull
  public final TextView verifyScene;

  private DialogInvestigateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnChooseBurntype, @NonNull TextView btnChooseDescription,
      @NonNull TextView btnChooseLandType, @NonNull LinearLayout buttonLayout,
      @NonNull EditText etBurntype, @NonNull EditText etCheckLatitude,
      @NonNull EditText etCheckLongitude, @NonNull EditText etDescription,
      @NonNull EditText etFpArea, @NonNull TextView etFpLatitude, @NonNull TextView etFpLongitude,
      @NonNull EditText etLocation, @NonNull RecyclerView gvPictures,
      @NonNull LinearLayout layoutAttributes, @NonNull LinearLayout layoutBurntype,
      @NonNull LinearLayout layoutDataSource, @NonNull LinearLayout layoutDescription,
      @NonNull LinearLayout layoutLandType, @NonNull LinearLayout layoutSatLat,
      @NonNull LinearLayout layoutSatLon, @NonNull LinearLayout layoutSatTime,
      @NonNull RelativeLayout layoutTitle, @NonNull SwitchCompat switchFirePointStatus,
      @NonNull TextView tvCancel, @NonNull TextView tvCityName, @NonNull TextView tvCountyName,
      @NonNull TextView tvFirePointStatus, @NonNull TextView tvFpDataSource,
      @NonNull TextView tvFpId, @NonNull TextView tvFpLandType, @NonNull TextView tvFpTime,
      @NonNull TextView tvFpVerifyPerson, @NonNull TextView tvFpVerifyTime,
      @NonNull TextView tvSubmit, @NonNull TextView tvTitle, @NonNull TextView tvTitleCountyName,
      @NonNull TextView updateLocation, @NonNull TextView verifyDrone,
      @NonNull TextView verifyOther, @NonNull TextView verifyScene) {
    // Parameters are stored in the order they are declared, which must match the argument order in
    // bind's return statement. Many of them share the type TextView, so swapping two would still
    // compile but would leave fields pointing at the wrong views.
    this.rootView = rootView;
    this.btnChooseBurntype = btnChooseBurntype;
    this.btnChooseDescription = btnChooseDescription;
    this.btnChooseLandType = btnChooseLandType;
    this.buttonLayout = buttonLayout;
    this.etBurntype = etBurntype;
    this.etCheckLatitude = etCheckLatitude;
    this.etCheckLongitude = etCheckLongitude;
    this.etDescription = etDescription;
    this.etFpArea = etFpArea;
    this.etFpLatitude = etFpLatitude;
    this.etFpLongitude = etFpLongitude;
    this.etLocation = etLocation;
    this.gvPictures = gvPictures;
    this.layoutAttributes = layoutAttributes;
    this.layoutBurntype = layoutBurntype;
    this.layoutDataSource = layoutDataSource;
    this.layoutDescription = layoutDescription;
    this.layoutLandType = layoutLandType;
    this.layoutSatLat = layoutSatLat;
    this.layoutSatLon = layoutSatLon;
    this.layoutSatTime = layoutSatTime;
    this.layoutTitle = layoutTitle;
    this.switchFirePointStatus = switchFirePointStatus;
    this.tvCancel = tvCancel;
    this.tvCityName = tvCityName;
    this.tvCountyName = tvCountyName;
    this.tvFirePointStatus = tvFirePointStatus;
    this.tvFpDataSource = tvFpDataSource;
    this.tvFpId = tvFpId;
    this.tvFpLandType = tvFpLandType;
    this.tvFpTime = tvFpTime;
    this.tvFpVerifyPerson = tvFpVerifyPerson;
    this.tvFpVerifyTime = tvFpVerifyTime;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
    this.tvTitleCountyName = tvTitleCountyName;
    this.updateLocation = updateLocation;
    this.verifyDrone = verifyDrone;
    this.verifyOther = verifyOther;
    this.verifyScene = verifyScene;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers get the concrete root
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's own layout_ attributes produce no LayoutParams. The caller
   * must attach or display the returned root itself.
   */
  @NonNull
  public static DialogInvestigateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Accepts a parent so the root gets LayoutParams suited to that parent. attachToParent decides
   * whether the root is also added to it.
   */
  @NonNull
  public static DialogInvestigateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true. With true, inflate would return the parent
    // instead of the new root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_investigate, parent, false);
    // A caller passing true must also pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the root was attached, bind searches from the inflated root itself.
    return bind(root);
  }

  /**
   * Can be called on any root that already holds this layout's views, not only one built by
   * inflate. Every child ID below must be found under rootView, or the call throws.
   */
  @NonNull
  public static DialogInvestigateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in an
    // exception naming its ID.
    int id;
    // A break from this labeled block skips the return and falls through to the exception. At that
    // point id still holds the last ID that was tried.
    missingId: {
      // IDs are tried in alphabetical order, and only the earliest missing one is reported. For
      // example, if both tv_cancel and et_location are absent, the exception names et_location.
      id = R.id.btn_choose_burntype;
      TextView btnChooseBurntype = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseBurntype == null) {
        break missingId;
      }

      id = R.id.btn_choose_description;
      TextView btnChooseDescription = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseDescription == null) {
        break missingId;
      }

      id = R.id.btn_choose_land_type;
      TextView btnChooseLandType = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseLandType == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.et_burntype;
      EditText etBurntype = ViewBindings.findChildViewById(rootView, id);
      if (etBurntype == null) {
        break missingId;
      }

      id = R.id.et_check_latitude;
      EditText etCheckLatitude = ViewBindings.findChildViewById(rootView, id);
      if (etCheckLatitude == null) {
        break missingId;
      }

      id = R.id.et_check_longitude;
      EditText etCheckLongitude = ViewBindings.findChildViewById(rootView, id);
      if (etCheckLongitude == null) {
        break missingId;
      }

      id = R.id.et_description;
      EditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.et_fp_area;
      EditText etFpArea = ViewBindings.findChildViewById(rootView, id);
      if (etFpArea == null) {
        break missingId;
      }

      // findChildViewById is generic, so the found view is cast to the declared type at this
      // assignment. A view of another class under this ID fails with ClassCastException, not with
      // the missing-view exception.
      id = R.id.et_fp_latitude;
      TextView etFpLatitude = ViewBindings.findChildViewById(rootView, id);
      if (etFpLatitude == null) {
        break missingId;
      }

      id = R.id.et_fp_longitude;
      TextView etFpLongitude = ViewBindings.findChildViewById(rootView, id);
      if (etFpLongitude == null) {
        break missingId;
      }

      id = R.id.et_location;
      EditText etLocation = ViewBindings.findChildViewById(rootView, id);
      if (etLocation == null) {
        break missingId;
      }

      id = R.id.gv_pictures;
      RecyclerView gvPictures = ViewBindings.findChildViewById(rootView, id);
      if (gvPictures == null) {
        break missingId;
      }

      id = R.id.layout_attributes;
      LinearLayout layoutAttributes = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttributes == null) {
        break missingId;
      }

      id = R.id.layout_burntype;
      LinearLayout layoutBurntype = ViewBindings.findChildViewById(rootView, id);
      if (layoutBurntype == null) {
        break missingId;
      }

      id = R.id.layout_data_source;
      LinearLayout layoutDataSource = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataSource == null) {
        break missingId;
      }

      id = R.id.layout_description;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.layout_land_type;
      LinearLayout layoutLandType = ViewBindings.findChildViewById(rootView, id);
      if (layoutLandType == null) {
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

      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.switch_fire_point_status;
      SwitchCompat switchFirePointStatus = ViewBindings.findChildViewById(rootView, id);
      if (switchFirePointStatus == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_city_name;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tv_county_name;
      TextView tvCountyName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountyName == null) {
        break missingId;
      }

      id = R.id.tv_fire_point_status;
      TextView tvFirePointStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFirePointStatus == null) {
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

      id = R.id.tv_fp_land_type;
      TextView tvFpLandType = ViewBindings.findChildViewById(rootView, id);
      if (tvFpLandType == null) {
        break missingId;
      }

      id = R.id.tv_fp_time;
      TextView tvFpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFpTime == null) {
        break missingId;
      }

      id = R.id.tv_fp_verify_person;
      TextView tvFpVerifyPerson = ViewBindings.findChildViewById(rootView, id);
      if (tvFpVerifyPerson == null) {
        break missingId;
      }

      id = R.id.tv_fp_verify_time;
      TextView tvFpVerifyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFpVerifyTime == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_county_name;
      TextView tvTitleCountyName = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCountyName == null) {
        break missingId;
      }

      id = R.id.update_location;
      TextView updateLocation = ViewBindings.findChildViewById(rootView, id);
      if (updateLocation == null) {
        break missingId;
      }

      id = R.id.verify_drone;
      TextView verifyDrone = ViewBindings.findChildViewById(rootView, id);
      if (verifyDrone == null) {
        break missingId;
      }

      id = R.id.verify_other;
      TextView verifyOther = ViewBindings.findChildViewById(rootView, id);
      if (verifyOther == null) {
        break missingId;
      }

      id = R.id.verify_scene;
      TextView verifyScene = ViewBindings.findChildViewById(rootView, id);
      if (verifyScene == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all lookups have succeeded. A root of another
      // type therefore throws ClassCastException, but only once every child has been found.
      return new DialogInvestigateBinding((RelativeLayout) rootView, btnChooseBurntype,
          btnChooseDescription, btnChooseLandType, buttonLayout, etBurntype, etCheckLatitude,
          etCheckLongitude, etDescription, etFpArea, etFpLatitude, etFpLongitude, etLocation,
          gvPictures, layoutAttributes, layoutBurntype, layoutDataSource, layoutDescription,
          layoutLandType, layoutSatLat, layoutSatLon, layoutSatTime, layoutTitle,
          switchFirePointStatus, tvCancel, tvCityName, tvCountyName, tvFirePointStatus,
          tvFpDataSource, tvFpId, tvFpLandType, tvFpTime, tvFpVerifyPerson, tvFpVerifyTime,
          tvSubmit, tvTitle, tvTitleCountyName, updateLocation, verifyDrone, verifyOther,
          verifyScene);
    }
    // Turns the numeric ID left by the break into a readable resource name of the form
    // package:id/entry. For example, a missing et_location gives a name ending in id/et_location.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException whose message names the missing view, rather than a null field found
    // later in use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
