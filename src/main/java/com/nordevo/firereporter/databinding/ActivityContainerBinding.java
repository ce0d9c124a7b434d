/*
 * Wraps the activity_container layout so callers get typed references to its root
 * ConstraintLayout, its toolbar and the FrameLayout that holds content. Either inflate variant
 * loads the layout and hands the new view to bind. bind looks up each required child by id, builds
 * the immutable holder, and throws when a child is absent.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

public final class ActivityContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Toolbar topBar;

  private ActivityContainerBinding(@NonNull ConstraintLayout rootView_,
      @NonNull FrameLayout contentContainer, @NonNull ConstraintLayout rootView,
      @NonNull Toolbar topBar) {
    this.rootView_ = rootView_;
    this.contentContainer = contentContainer;
    this.rootView = rootView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters. Attaching happens
    // through addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContainerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so after a break it names the first missing view. For
    // example, with content_container present but top_bar absent, the message reports top_bar.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The root is cast before top_bar is checked, so a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-id error.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.top_bar;
      Toolbar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Both root arguments are the same object, so getRoot() and the public rootView field return
      // one view.
      return new ActivityContainerBinding((ConstraintLayout) rootView, contentContainer, rootView_,
          topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
