/*
 * Binds the activity_login layout under a FrameLayout root: buttons, a CheckBox, EditTexts,
 * ImageViews, TextViews, LinearLayouts and an included navigation bar. inflate loads the layout
 * and delegates to bind. bind finds sixteen children by id in a fixed order, wraps the bar view in
 * its own binding, and then builds the holder. The first absent child stops the sequence and
 * raises a NullPointerException naming it, so no partially filled binding is returned.
 */
package com.nordevo.firereporter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordevo.firereporter.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(). Unlike the children, the root is not searched for; it is the
   * view handed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btLoginRegister;

  @NonNull
  public final Button btLoginRegisterGeneralUser;

  @NonNull
  public final Button btLoginSubmit;

  @NonNull
  public final CheckBox cbRememberLogin;

  @NonNull
  public final EditText etLoginPwd;

  @NonNull
  public final EditText etLoginUsername;

  @NonNull
  public final TextView ivLoginLogo;

  @NonNull
  public final ImageView ivLoginPwdDel;

  @NonNull
  public final ImageView ivLoginPwdIcon;

  @NonNull
  public final ImageView ivLoginUsernameDel;

  @NonNull
  public final ImageView ivLoginUsernameIcon;

  /**
   * Unlike the register screen's container, this one is a separate child found by id, so the
   * layout must give it lay_login_container.
   */
  @NonNull
  public final LinearLayout layLoginContainer;

  @NonNull
  public final LinearLayout llLoginPwd;

  @NonNull
  public final LinearLayout llLoginUsername;

  /**
   * Holds the nested binding built from the view found under ly_retrieve_bar, not that View
   * itself.
   */
  @NonNull
  public final ActivityMainLoginNavigationBarBinding lyRetrieveBar;

  @NonNull
  public final TextView tvLoginForgetPwd;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btLoginRegister,
      @NonNull Button btLoginRegisterGeneralUser, @NonNull Button btLoginSubmit,
      @NonNull CheckBox cbRememberLogin, @NonNull EditText etLoginPwd,
      @NonNull EditText etLoginUsername, @NonNull TextView ivLoginLogo,
      @NonNull ImageView ivLoginPwdDel, @NonNull ImageView ivLoginPwdIcon,
      @NonNull ImageView ivLoginUsernameDel, @NonNull ImageView ivLoginUsernameIcon,
      @NonNull LinearLayout layLoginContainer, @NonNull LinearLayout llLoginPwd,
      @NonNull LinearLayout llLoginUsername,
      @NonNull ActivityMainLoginNavigationBarBinding lyRetrieveBar,
      @NonNull TextView tvLoginForgetPwd) {
    this.rootView = rootView;
    this.btLoginRegister = btLoginRegister;
    this.btLoginRegisterGeneralUser = btLoginRegisterGeneralUser;
    this.btLoginSubmit = btLoginSubmit;
    this.cbRememberLogin = cbRememberLogin;
    this.etLoginPwd = etLoginPwd;
    this.etLoginUsername = etLoginUsername;
    this.ivLoginLogo = ivLoginLogo;
    this.ivLoginPwdDel = ivLoginPwdDel;
    this.ivLoginPwdIcon = ivLoginPwdIcon;
    this.ivLoginUsernameDel = ivLoginUsernameDel;
    this.ivLoginUsernameIcon = ivLoginUsernameIcon;
    this.layLoginContainer = layLoginContainer;
    this.llLoginPwd = llLoginPwd;
    this.llLoginUsername = llLoginUsername;
    this.lyRetrieveBar = lyRetrieveBar;
    this.tvLoginForgetPwd = tvLoginForgetPwd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only provides layout params. Attaching is left to the
    // explicit addView that follows.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every search, so when a break leaves the block, id still identifies
    // the failing lookup. The code after the block turns it into a resource name for the message.
    missingId: {
      id = R.id.bt_login_register;
      Button btLoginRegister = ViewBindings.findChildViewById(rootView, id);
      if (btLoginRegister == null) {
        break missingId;
      }

      id = R.id.bt_login_register_general_user;
      Button btLoginRegisterGeneralUser = ViewBindings.findChildViewById(rootView, id);
      if (btLoginRegisterGeneralUser == null) {
        break missingId;
      }

      id = R.id.bt_login_submit;
      Button btLoginSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btLoginSubmit == null) {
        break missingId;
      }

      id = R.id.cb_remember_login;
      CheckBox cbRememberLogin = ViewBindings.findChildViewById(rootView, id);
      if (cbRememberLogin == null) {
        break missingId;
      }

      id = R.id.et_login_pwd;
      EditText etLoginPwd = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPwd == null) {
        break missingId;
      }

      id = R.id.et_login_username;
      EditText etLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (etLoginUsername == null) {
        break missingId;
      }

      id = R.id.iv_login_logo;
      // Declared as TextView, so the view with this id in the layout must be a TextView, or the
      // assignment throws ClassCastException.
      TextView ivLoginLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginLogo == null) {
        break missingId;
      }

      id = R.id.iv_login_pwd_del;
      ImageView ivLoginPwdDel = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginPwdDel == null) {
        break missingId;
      }

      id = R.id.iv_login_pwd_icon;
      ImageView ivLoginPwdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginPwdIcon == null) {
        break missingId;
      }

      id = R.id.iv_login_username_del;
      ImageView ivLoginUsernameDel = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginUsernameDel == null) {
        break missingId;
      }

      id = R.id.iv_login_username_icon;
      ImageView ivLoginUsernameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginUsernameIcon == null) {
        break missingId;
      }

      id = R.id.lay_login_container;
      LinearLayout layLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (layLoginContainer == null) {
        break missingId;
      }

      id = R.id.ll_login_pwd;
      LinearLayout llLoginPwd = ViewBindings.findChildViewById(rootView, id);
      if (llLoginPwd == null) {
        break missingId;
      }

      id = R.id.ll_login_username;
      LinearLayout llLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (llLoginUsername == null) {
        break missingId;
      }

      id = R.id.ly_retrieve_bar;
      // Fetched as a plain View; its inner views are handled by the nested binding created next.
      View lyRetrieveBar = ViewBindings.findChildViewById(rootView, id);
      if (lyRetrieveBar == null) {
        break missingId;
      }
      // Wrapped as soon as it is found, before the forgot-password lookup. The holder stores this
      // binding in lyRetrieveBar.
      ActivityMainLoginNavigationBarBinding binding_lyRetrieveBar = ActivityMainLoginNavigationBarBinding.bind(lyRetrieveBar);

      id = R.id.tv_login_forget_pwd;
      TextView tvLoginForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginForgetPwd == null) {
        break missingId;
      }

      // Cast to FrameLayout only after every lookup succeeded; a root of another type throws
      // ClassCastException here rather than the missing-id error.
      return new ActivityLoginBinding((FrameLayout) rootView, btLoginRegister,
          btLoginRegisterGeneralUser, btLoginSubmit, cbRememberLogin, etLoginPwd, etLoginUsername,
          ivLoginLogo, ivLoginPwdDel, ivLoginPwdIcon, ivLoginUsernameDel, ivLoginUsernameIcon,
          layLoginContainer, llLoginPwd, llLoginUsername, binding_lyRetrieveBar, tvLoginForgetPwd);
    }
    // For example, if only cb_remember_login is missing, the three button lookups pass, the fourth
    // breaks, and the exception message names cb_remember_login.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
