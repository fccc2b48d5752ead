/*
 * Binds one layout whose LinearLayout root holds twelve required views: two buttons, a checkbox,
 * two images, a progress bar, four text views and two edit texts. inflate creates the tree,
 * optionally adds it to a parent, and passes the root to bind. bind fetches the twelve children by
 * id in a fixed order and constructs the binding only after every one is found. The first absent
 * id in that order is reported in a NullPointerException, so no instance ever has a null field.
 * The instance keeps no other state, and getRoot returns the root given to bind.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnStartDemo;

  @NonNull
  public final CheckBox cbShowPassword;

  @NonNull
  public final ImageView imgHelpEnv;

  @NonNull
  public final ImageView imgHitachiLogo;

  @NonNull
  public final ProgressBar pbWaitLogin;

  @NonNull
  public final TextView tvCurrentEnvironment;

  @NonNull
  public final TextView tvForgottenPassword;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvLoginSignUp;

  @NonNull
  public final EditText txtLogin;

  @NonNull
  public final EditText txtPwd;

  /**
   * Private: instances come only from bind, and each argument is a view that bind has already
   * checked for null.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnect,
      @NonNull Button btnStartDemo, @NonNull CheckBox cbShowPassword,
      @NonNull ImageView imgHelpEnv, @NonNull ImageView imgHitachiLogo,
      @NonNull ProgressBar pbWaitLogin, @NonNull TextView tvCurrentEnvironment,
      @NonNull TextView tvForgottenPassword, @NonNull TextView tvHelp,
      @NonNull TextView tvLoginSignUp, @NonNull EditText txtLogin, @NonNull EditText txtPwd) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnStartDemo = btnStartDemo;
    this.cbShowPassword = cbShowPassword;
    this.imgHelpEnv = imgHelpEnv;
    this.imgHitachiLogo = imgHitachiLogo;
    this.pbWaitLogin = pbWaitLogin;
    this.tvCurrentEnvironment = tvCurrentEnvironment;
    this.tvForgottenPassword = tvForgottenPassword;
    this.tvHelp = tvHelp;
    this.tvLoginSignUp = tvLoginSignUp;
    this.txtLogin = txtLogin;
    this.txtPwd = txtPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off, so the root's layout_ attributes are not applied
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted; parent only supplies layout params here.
    // Attaching in this call would return the parent, and bind needs the inflated root.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null one throws a
      // NullPointerException after inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // The order below fixes which id is reported: btn_connect is checked first and txt_pwd last.
      // A layout lacking both buttons therefore reports btn_connect.
      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_start_demo;
      Button btnStartDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDemo == null) {
        break missingId;
      }

      id = R.id.cb_show_password;
      CheckBox cbShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (cbShowPassword == null) {
        break missingId;
      }

      id = R.id.img_help_env;
      ImageView imgHelpEnv = ViewBindings.findChildViewById(rootView, id);
      if (imgHelpEnv == null) {
        break missingId;
      }

      id = R.id.img_hitachi_logo;
      ImageView imgHitachiLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgHitachiLogo == null) {
        break missingId;
      }

      id = R.id.pb_wait_login;
      ProgressBar pbWaitLogin = ViewBindings.findChildViewById(rootView, id);
      if (pbWaitLogin == null) {
        break missingId;
      }

      id = R.id.tv_current_environment;
      TextView tvCurrentEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEnvironment == null) {
        break missingId;
      }

      id = R.id.tv_forgotten_password;
      TextView tvForgottenPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgottenPassword == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_login_sign_up;
      TextView tvLoginSignUp = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginSignUp == null) {
        break missingId;
      }

      id = R.id.txt_login;
      EditText txtLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtLogin == null) {
        break missingId;
      }

      // Last check. Once txt_pwd is found, all twelve locals are non-null and the block returns
      // instead of falling through to the throw.
      id = R.id.txt_pwd;
      EditText txtPwd = ViewBindings.findChildViewById(rootView, id);
      if (txtPwd == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, after all twelve
      // lookups have succeeded.
      return new FragmentLoginBinding((LinearLayout) rootView, btnConnect, btnStartDemo,
          cbShowPassword, imgHelpEnv, imgHitachiLogo, pbWaitLogin, tvCurrentEnvironment,
          tvForgottenPassword, tvHelp, tvLoginSignUp, txtLogin, txtPwd);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns it
    // into the package:id/name string, and throws Resources.NotFoundException if the id is unknown
    // to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
