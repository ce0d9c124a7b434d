/*
 * Gives typed access to a dialog layout that lists files: a title bar with its text, a
 * RecyclerView for the list and a QMUIEmptyView, under a RelativeLayout root. bind finds each view
 * by ID and throws on the first one missing, and both inflate methods end in bind.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public final class DialogFileListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Empty-state view; bind requires it to be present and of this type even when the list is later
   * filled.
   */
  @NonNull
  public final QMUIEmptyView emptyView;

  @NonNull
  public final RelativeLayout layoutTitle;

  /**
   * Must be a RecyclerView or a subclass in the layout, since the lookup result is assigned
   * straight to this type.
   */
  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TextView tvTitle;

  private DialogFileListBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIEmptyView emptyView, @NonNull RelativeLayout layoutTitle,
      @NonNull RecyclerView rvFileList, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.layoutTitle = layoutTitle;
    this.rvFileList = rvFileList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind works on the layout's own root; attaching, if asked,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its ID is reported.
    int id;
    // Lookup order is empty_view, layout_title, rv_file_list, tv_title; the first null stops the
    // block with id still set to that view's ID.
    missingId: {
      id = R.id.empty_view;
      QMUIEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.layout_title;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.rv_file_list;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogFileListBinding((RelativeLayout) rootView, emptyView, layoutTitle,
          rvFileList, tvTitle);
    }
    // getResourceName turns that ID into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
