/*
 * Gives typed access to the three children of the activity_main_login_navigation_bar layout: an
 * image button, a Space and a text view, all under a LinearLayout root. inflate loads the layout
 * and passes its root to bind. bind checks each id in turn and throws a NullPointerException
 * naming the first one that is absent, so a returned binding never holds a null field.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

public final class ActivityMainLoginNavigationBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibNavigationBack;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvNavigationLabel;

  private ActivityMainLoginNavigationBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibNavigationBack, @NonNull Space space,
      @NonNull TextView tvNavigationLabel) {
    this.rootView = rootView;
    this.ibNavigationBack = ibNavigationBack;
    this.space = space;
    this.tvNavigationLabel = tvNavigationLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainLoginNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainLoginNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's own root, which is what bind
    // needs; parent only supplies layout parameters. Attaching happens through addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_login_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainLoginNavigationBarBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ib_navigation_back;
      ImageButton ibNavigationBack = ViewBindings.findChildViewById(rootView, id);
      if (ibNavigationBack == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_navigation_label;
      TextView tvNavigationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNavigationLabel == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all three lookups have passed.
      return new ActivityMainLoginNavigationBarBinding((LinearLayout) rootView, ibNavigationBack,
          space, tvNavigationLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
