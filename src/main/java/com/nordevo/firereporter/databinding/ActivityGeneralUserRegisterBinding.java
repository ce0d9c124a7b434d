/*
 * Binds the activity_general_user_register layout: a LinearLayout root holding a submit button,
 * five EditTexts, their row LinearLayouts, a zone-code TextView and an included navigation bar
 * that gets its own binding. inflate loads the layout and calls bind. bind resolves each child by
 * id in sequence, wraps the bar view through ActivityMainLoginNavigationBarBinding.bind, and
 * returns the holder only when every lookup succeeds. A missing child ends the sequence with a
 * NullPointerException naming that child's resource id, so the layout and this class must agree on
 * ids and view types.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

public final class ActivityGeneralUserRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btRegisterSubmit;

  @NonNull
  public final EditText etRegisterOrganization;

  @NonNull
  public final EditText etRegisterPassword;

  @NonNull
  public final EditText etRegisterPasswordRepeat;

  @NonNull
  public final EditText etRegisterTel;

  @NonNull
  public final EditText etRegisterUsername;

  /**
   * This field is not looked up by id: bind assigns the root itself here, so it and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout layRegisterTwoContainer;

  @NonNull
  public final LinearLayout llRegisterOrganization;

  @NonNull
  public final LinearLayout llRegisterPassword;

  @NonNull
  public final LinearLayout llRegisterPasswordRepeat;

  @NonNull
  public final LinearLayout llRegisterTel;

  @NonNull
  public final LinearLayout llRegisterUsername;

  @NonNull
  public final LinearLayout llRegisterZoneCode;

  /**
   * Holds a binding for the included bar rather than the raw view, so callers reach the bar's
   * children through that object's fields.
   */
  @NonNull
  public final ActivityMainLoginNavigationBarBinding lyRegisterBar;

  @NonNull
  public final TextView tvRegisterZoneCode;

  private ActivityGeneralUserRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull Button btRegisterSubmit, @NonNull EditText etRegisterOrganization,
      @NonNull EditText etRegisterPassword, @NonNull EditText etRegisterPasswordRepeat,
      @NonNull EditText etRegisterTel, @NonNull EditText etRegisterUsername,
      @NonNull LinearLayout layRegisterTwoContainer,
      @NonNull LinearLayout llRegisterOrganization, @NonNull LinearLayout llRegisterPassword,
      @NonNull LinearLayout llRegisterPasswordRepeat, @NonNull LinearLayout llRegisterTel,
      @NonNull LinearLayout llRegisterUsername, @NonNull LinearLayout llRegisterZoneCode,
      @NonNull ActivityMainLoginNavigationBarBinding lyRegisterBar,
      @NonNull TextView tvRegisterZoneCode) {
    this.rootView = rootView;
    this.btRegisterSubmit = btRegisterSubmit;
    this.etRegisterOrganization = etRegisterOrganization;
    this.etRegisterPassword = etRegisterPassword;
    this.etRegisterPasswordRepeat = etRegisterPasswordRepeat;
    this.etRegisterTel = etRegisterTel;
    this.etRegisterUsername = etRegisterUsername;
    this.layRegisterTwoContainer = layRegisterTwoContainer;
    this.llRegisterOrganization = llRegisterOrganization;
    this.llRegisterPassword = llRegisterPassword;
    this.llRegisterPasswordRepeat = llRegisterPasswordRepeat;
    this.llRegisterTel = llRegisterTel;
    this.llRegisterUsername = llRegisterUsername;
    this.llRegisterZoneCode = llRegisterZoneCode;
    this.lyRegisterBar = lyRegisterBar;
    this.tvRegisterZoneCode = tvRegisterZoneCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneralUserRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneralUserRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent can supply layout params. Attachment, if requested, is a
    // separate addView step.
    View root = inflater.inflate(R.layout.activity_general_user_register, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneralUserRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so after a break id names the view that was not
    // found. getResourceName then turns it into a readable name for the exception message.
    missingId: {
      id = R.id.bt_register_submit;
      Button btRegisterSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btRegisterSubmit == null) {
        break missingId;
      }

      id = R.id.et_register_organization;
      EditText etRegisterOrganization = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterOrganization == null) {
        break missingId;
      }

      id = R.id.et_register_password;
      EditText etRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPassword == null) {
        break missingId;
      }

      id = R.id.et_register_password_repeat;
      EditText etRegisterPasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.et_register_tel;
      EditText etRegisterTel = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterTel == null) {
        break missingId;
      }

      id = R.id.et_register_username;
      EditText etRegisterUsername = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterUsername == null) {
        break missingId;
      }

      // The root is cast here rather than searched for. This step cannot break out, but a root
      // that is not a LinearLayout throws ClassCastException before the remaining lookups run.
      LinearLayout layRegisterTwoContainer = (LinearLayout) rootView;

      id = R.id.ll_register_organization;
      LinearLayout llRegisterOrganization = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterOrganization == null) {
        break missingId;
      }

      id = R.id.ll_register_password;
      LinearLayout llRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterPassword == null) {
        break missingId;
      }

      id = R.id.ll_register_password_repeat;
      LinearLayout llRegisterPasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.ll_register_tel;
      LinearLayout llRegisterTel = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterTel == null) {
        break missingId;
      }

      id = R.id.ll_register_username;
      LinearLayout llRegisterUsername = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterUsername == null) {
        break missingId;
      }

      id = R.id.ll_register_zone_code;
      LinearLayout llRegisterZoneCode = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterZoneCode == null) {
        break missingId;
      }

      id = R.id.ly_register_bar;
      // Looked up as a plain View because its inner structure belongs to the nested binding; this
      // null check covers only the bar itself.
      View lyRegisterBar = ViewBindings.findChildViewById(rootView, id);
      if (lyRegisterBar == null) {
        break missingId;
      }
      // The bar view goes to the nested class's bind before the zone-code lookup, so anything that
      // call throws surfaces ahead of a missing tv_register_zone_code.
      ActivityMainLoginNavigationBarBinding binding_lyRegisterBar = ActivityMainLoginNavigationBarBinding.bind(lyRegisterBar);

      id = R.id.tv_register_zone_code;
      TextView tvRegisterZoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterZoneCode == null) {
        break missingId;
      }

      // The root appears twice in these arguments, once as rootView and once as
      // layRegisterTwoContainer.
      return new ActivityGeneralUserRegisterBinding((LinearLayout) rootView, btRegisterSubmit,
          etRegisterOrganization, etRegisterPassword, etRegisterPasswordRepeat, etRegisterTel,
          etRegisterUsername, layRegisterTwoContainer, llRegisterOrganization, llRegisterPassword,
          llRegisterPasswordRepeat, llRegisterTel, llRegisterUsername, llRegisterZoneCode,
          binding_lyRegisterBar, tvRegisterZoneCode);
    }
    // Reached only through a break. For example, with everything present except et_register_tel,
    // the sequence stops at the fifth lookup and the message names et_register_tel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
