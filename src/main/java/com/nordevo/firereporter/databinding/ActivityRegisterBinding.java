/*
 * Holds typed references to every view of the registration screen layout, so callers reach them as
 * fields instead of repeated ID lookups. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or hands an already inflated tree straight to bind.
 * bind resolves each required child by ID and stops at the first one absent. Otherwise it passes
 * all of them to the private constructor in one call, so any instance that exists has every field
 * set. The root must be a LinearLayout because bind casts it, and the navigation bar child is
 * wrapped in its own nested binding.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Top of the inflated tree; it is the same object as layRegisterTwoContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btRegisterSubmit;

  @NonNull
  public final EditText etRegisterId;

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

  @NonNull
  public final ImageView ivRegisterUsernameDel;

  @NonNull
  public final ImageView ivRegisterUsernameIcon;

  /**
   * Not looked up by ID: bind assigns the root itself here, so this field and getRoot() return one
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout layRegisterTwoContainer;

  @NonNull
  public final LinearLayout llRegisterId;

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
   * Nested binding for the navigation bar, built from the child found under ly_register_bar rather
   * than kept as a plain View.
   */
  @NonNull
  public final ActivityMainLoginNavigationBarBinding lyRegisterBar;

  @NonNull
  public final TextView tvRegisterFemale;

  @NonNull
  public final TextView tvRegisterGenderUnknown;

  @NonNull
  public final TextView tvRegisterMale;

  @NonNull
  public final TextView tvRegisterZoneCode;

  /**
   * Private so that instances only come from bind, which has already rejected every null before
   * these are stored.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull Button btRegisterSubmit,
      @NonNull EditText etRegisterId, @NonNull EditText etRegisterOrganization,
      @NonNull EditText etRegisterPassword, @NonNull EditText etRegisterPasswordRepeat,
      @NonNull EditText etRegisterTel, @NonNull EditText etRegisterUsername,
      @NonNull ImageView ivRegisterUsernameDel, @NonNull ImageView ivRegisterUsernameIcon,
      @NonNull LinearLayout layRegisterTwoContainer, @NonNull LinearLayout llRegisterId,
      @NonNull LinearLayout llRegisterOrganization, @NonNull LinearLayout llRegisterPassword,
      @NonNull LinearLayout llRegisterPasswordRepeat, @NonNull LinearLayout llRegisterTel,
      @NonNull LinearLayout llRegisterUsername, @NonNull LinearLayout llRegisterZoneCode,
      @NonNull ActivityMainLoginNavigationBarBinding lyRegisterBar,
      @NonNull TextView tvRegisterFemale, @NonNull TextView tvRegisterGenderUnknown,
      @NonNull TextView tvRegisterMale, @NonNull TextView tvRegisterZoneCode) {
    this.rootView = rootView;
    this.btRegisterSubmit = btRegisterSubmit;
    this.etRegisterId = etRegisterId;
    this.etRegisterOrganization = etRegisterOrganization;
    this.etRegisterPassword = etRegisterPassword;
    this.etRegisterPasswordRepeat = etRegisterPasswordRepeat;
    this.etRegisterTel = etRegisterTel;
    this.etRegisterUsername = etRegisterUsername;
    this.ivRegisterUsernameDel = ivRegisterUsernameDel;
    this.ivRegisterUsernameIcon = ivRegisterUsernameIcon;
    this.layRegisterTwoContainer = layRegisterTwoContainer;
    this.llRegisterId = llRegisterId;
    this.llRegisterOrganization = llRegisterOrganization;
    this.llRegisterPassword = llRegisterPassword;
    this.llRegisterPasswordRepeat = llRegisterPasswordRepeat;
    this.llRegisterTel = llRegisterTel;
    this.llRegisterUsername = llRegisterUsername;
    this.llRegisterZoneCode = llRegisterZoneCode;
    this.lyRegisterBar = lyRegisterBar;
    this.tvRegisterFemale = tvRegisterFemale;
    this.tvRegisterGenderUnknown = tvRegisterGenderUnknown;
    this.tvRegisterMale = tvRegisterMale;
    this.tvRegisterZoneCode = tvRegisterZoneCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the returned root has no
   * parent and the caller must add it, for example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from the parent's type, but
    // attach stays false and is done by hand below; an attached inflate would return the parent,
    // and bind would then run on the wrong view.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are resolved in the order listed below, so when several are absent the first in that
   * order is reported. For example, if both et_register_tel and tv_register_male are missing, id
   * still holds R.id.et_register_tel at the break and that name is thrown. A found view of the
   * wrong class, or a root that is not a LinearLayout, fails with a ClassCastException instead of
   * this message.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its ID is reported.
    int id;
    // Every lookup stores its ID in id before searching, so a break leaves id naming exactly the
    // view that failed.
    missingId: {
      id = R.id.bt_register_submit;
      Button btRegisterSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btRegisterSubmit == null) {
        break missingId;
      }

      id = R.id.et_register_id;
      EditText etRegisterId = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterId == null) {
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

      id = R.id.iv_register_username_del;
      ImageView ivRegisterUsernameDel = ViewBindings.findChildViewById(rootView, id);
      if (ivRegisterUsernameDel == null) {
        break missingId;
      }

      id = R.id.iv_register_username_icon;
      ImageView ivRegisterUsernameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRegisterUsernameIcon == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup or null check; the cast fails if
      // the inflated root is not a LinearLayout.
      LinearLayout layRegisterTwoContainer = (LinearLayout) rootView;

      id = R.id.ll_register_id;
      LinearLayout llRegisterId = ViewBindings.findChildViewById(rootView, id);
      if (llRegisterId == null) {
        break missingId;
      }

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
      // Fetched as a plain View because it only hosts the nested binding built on the next line.
      View lyRegisterBar = ViewBindings.findChildViewById(rootView, id);
      if (lyRegisterBar == null) {
        break missingId;
      }
      ActivityMainLoginNavigationBarBinding binding_lyRegisterBar = ActivityMainLoginNavigationBarBinding.bind(lyRegisterBar);

      id = R.id.tv_register_female;
      TextView tvRegisterFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterFemale == null) {
        break missingId;
      }

      id = R.id.tv_register_gender_unknown;
      TextView tvRegisterGenderUnknown = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterGenderUnknown == null) {
        break missingId;
      }

      id = R.id.tv_register_male;
      TextView tvRegisterMale = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterMale == null) {
        break missingId;
      }

      id = R.id.tv_register_zone_code;
      TextView tvRegisterZoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterZoneCode == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is cast again for the private
      // field, alongside the copy already held in layRegisterTwoContainer.
      return new ActivityRegisterBinding((LinearLayout) rootView, btRegisterSubmit, etRegisterId,
          etRegisterOrganization, etRegisterPassword, etRegisterPasswordRepeat, etRegisterTel,
          etRegisterUsername, ivRegisterUsernameDel, ivRegisterUsernameIcon, layRegisterTwoContainer,
          llRegisterId, llRegisterOrganization, llRegisterPassword, llRegisterPasswordRepeat,
          llRegisterTel, llRegisterUsername, llRegisterZoneCode, binding_lyRegisterBar,
          tvRegisterFemale, tvRegisterGenderUnknown, tvRegisterMale, tvRegisterZoneCode);
    }
    // getResourceName turns the numeric ID into its full resource name, for example one ending in
    // id/et_register_tel, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; a layout lacking a view fails here at
    // bind time rather than at first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
