/*
 * Binds the measuring popup's layout to typed fields: inflate builds the view tree from
 * R.layout.popup_measure and hands its root to bind, which looks up twelve descendant views by id
 * and passes them to the private constructor. A binding therefore exists only when every looked-up
 * view was found, so callers can use its fields without null checks. getRoot returns the top-level
 * LinearLayout, which is the view a caller adds to a window or container.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

@SuppressWarnings("unused")
public final class PopupMeasureBinding implements ViewBinding {
  /**
   * The layout's own top-level view; the public fields below are all views found inside it by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnMeasureClear;

  @NonNull
  public final TextView btnMeasureCloseup;

  @NonNull
  public final TextView btnMeasureRedo;

  @NonNull
  public final TextView btnMeasureType;

  @NonNull
  public final TextView btnMeasureUndo;

  @NonNull
  public final TextView btnMeasureUnit;

  @NonNull
  public final ImageView ivMeasureToolClose;

  @NonNull
  public final ConstraintLayout layoutMeasureTool;

  @NonNull
  public final TextView tvMeasureResult;

  @NonNull
  public final TextView tvMeasureResultTitle;

  @NonNull
  public final TextView tvMeasureType;

  @NonNull
  public final TextView tvMeasureUnit;

  /**
   * Private, so instances come only from bind, after each of the twelve lookups has returned a
   * view.
   */
  private PopupMeasureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMeasureClear, @NonNull TextView btnMeasureCloseup,
      @NonNull TextView btnMeasureRedo, @NonNull TextView btnMeasureType,
      @NonNull TextView btnMeasureUndo, @NonNull TextView btnMeasureUnit,
      @NonNull ImageView ivMeasureToolClose, @NonNull ConstraintLayout layoutMeasureTool,
      @NonNull TextView tvMeasureResult, @NonNull TextView tvMeasureResultTitle,
      @NonNull TextView tvMeasureType, @NonNull TextView tvMeasureUnit) {
    this.rootView = rootView;
    this.btnMeasureClear = btnMeasureClear;
    this.btnMeasureCloseup = btnMeasureCloseup;
    this.btnMeasureRedo = btnMeasureRedo;
    this.btnMeasureType = btnMeasureType;
    this.btnMeasureUndo = btnMeasureUndo;
    this.btnMeasureUnit = btnMeasureUnit;
    this.ivMeasureToolClose = ivMeasureToolClose;
    this.layoutMeasureTool = layoutMeasureTool;
    this.tvMeasureResult = tvMeasureResult;
    this.tvMeasureResultTitle = tvMeasureResultTitle;
    this.tvMeasureType = tvMeasureType;
    this.tvMeasureUnit = tvMeasureUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root's layout parameters are not
    // generated for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build layout parameters for parent
    // but still return the layout's own root, which bind needs; with attach set to true the
    // inflater would return parent instead, so attaching is done separately below.
    View root = inflater.inflate(R.layout.popup_measure, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since this call would otherwise
      // throw a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMeasureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      // id is set before every lookup so that after a break it names the view that failed; for
      // example, if btn_measure_redo is absent, the first two lookups succeed and the exception
      // below reports that id.
      id = R.id.btn_measure_clear;
      TextView btnMeasureClear = ViewBindings.findChildViewById(rootView, id);
      if (btnMeasureClear == null) {
        break missingId;
      }

      id = R.id.btn_measure_closeup;
      TextView btnMeasureCloseup = ViewBindings.findChildViewById(rootView, id);
      if (btnMeasureCloseup == null) {
        break missingId;
      }

      id = R.id.btn_measure_redo;
      TextView btnMeasureRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnMeasureRedo == null) {
        break missingId;
      }

      id = R.id.btn_measure_type;
      TextView btnMeasureType = ViewBindings.findChildViewById(rootView, id);
      if (btnMeasureType == null) {
        break missingId;
      }

      id = R.id.btn_measure_undo;
      TextView btnMeasureUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnMeasureUndo == null) {
        break missingId;
      }

      id = R.id.btn_measure_unit;
      TextView btnMeasureUnit = ViewBindings.findChildViewById(rootView, id);
      if (btnMeasureUnit == null) {
        break missingId;
      }

      id = R.id.iv_measure_tool_close;
      ImageView ivMeasureToolClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMeasureToolClose == null) {
        break missingId;
      }

      id = R.id.layout_measure_tool;
      // findChildViewById takes its return type from the assignment, so a view with this id but of
      // another class fails here with a ClassCastException rather than returning null.
      ConstraintLayout layoutMeasureTool = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeasureTool == null) {
        break missingId;
      }

      id = R.id.tv_measure_result;
      TextView tvMeasureResult = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasureResult == null) {
        break missingId;
      }

      id = R.id.tv_measure_result_title;
      TextView tvMeasureResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasureResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_measure_type;
      TextView tvMeasureType = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasureType == null) {
        break missingId;
      }

      id = R.id.tv_measure_unit;
      TextView tvMeasureUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasureUnit == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other root type makes this cast throw.
      return new PopupMeasureBinding((LinearLayout) rootView, btnMeasureClear, btnMeasureCloseup,
          btnMeasureRedo, btnMeasureType, btnMeasureUndo, btnMeasureUnit, ivMeasureToolClose,
          layoutMeasureTool, tvMeasureResult, tvMeasureResultTitle, tvMeasureType, tvMeasureUnit);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so the
    // message names the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
