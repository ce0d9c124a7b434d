/*
 * Gives typed access to a dialog layout with a title bar, an attributes area, a button row with
 * cancel and save texts, and two divider views, all under a RelativeLayout root. inflate always
 * inflates unattached and then hands the layout root to bind. bind looks up all eight views by ID
 * and constructs the object only once every lookup has succeeded, so no field is ever null.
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

public final class DialogChangeMapTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout layoutAttributes;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Kept as a plain View since only its presence is checked; any view class in the layout
   * satisfies this lookup.
   */
  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  private DialogChangeMapTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout layoutAttributes,
      @NonNull RelativeLayout layoutTitle, @NonNull TextView tvCancel, @NonNull TextView tvSave,
      @NonNull TextView tvTitle, @NonNull View viewDivider1, @NonNull View viewDivider2) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.layoutAttributes = layoutAttributes;
    this.layoutTitle = layoutTitle;
    this.tvCancel = tvCancel;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
  }

  /**
   * Returns the RelativeLayout that bind cast from its argument.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeMapTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not turned into layout params;
    // use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeMapTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater derive layout params from it,
    // yet bind still gets the layout root instead of the parent that an attached inflate would
    // return.
    View root = inflater.inflate(R.layout.dialog_change_map_type, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeMapTypeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its ID is reported.
    int id;
    // Each view's ID is stored before its lookup, so after a break id names the first view, in the
    // order below, that was absent.
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.layout_attributes;
      LinearLayout layoutAttributes = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttributes == null) {
        break missingId;
      }

      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.view_divider2;
      View viewDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider2 == null) {
        break missingId;
      }

      // Reached only with all eight views found; a root that is not a RelativeLayout makes this
      // cast throw.
      return new DialogChangeMapTypeBinding((RelativeLayout) rootView, buttonLayout,
          layoutAttributes, layoutTitle, tvCancel, tvSave, tvTitle, viewDivider1, viewDivider2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
