/*
 * Inflates the fragment_register_step_4 layout and exposes its root RelativeLayout and thirteen
 * required child views as final fields: a button, two check boxes, three text fields, two images,
 * a LinearLayout, a progress bar, two text views and a WebView. The inflate overloads build the
 * tree and pass its root to bind. bind looks up every child and only then calls the private
 * constructor, so no field of a returned binding is null. Nothing here configures the views;
 * callers read the fields and act on them directly.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentRegisterStep4Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final CheckBox cbGdpr;

  @NonNull
  public final CheckBox cbTermsOfUse;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordRepeat;

  @NonNull
  public final ImageView imgButtonBack;

  /**
   * A second back image, held separately from imgButtonBack; bind requires both ids to be present.
   */
  @NonNull
  public final ImageView imgButtonBackCgu;

  @NonNull
  public final LinearLayout llCguContainer;

  @NonNull
  public final ProgressBar pbCreateAccount;

  @NonNull
  public final TextView tvLegendGdpr;

  @NonNull
  public final TextView tvLegendTermsOfUse;

  /**
   * Only looked up and stored here; this class loads no content into it.
   */
  @NonNull
  public final WebView wvCgu;

  /**
   * Assigns each field once. The parameter order must match the call in bind, where thirteen views
   * are passed by position and several share a type, so a swap would still compile.
   */
  private FragmentRegisterStep4Binding(@NonNull RelativeLayout rootView,
      @NonNull Button btnNextStep, @NonNull CheckBox cbGdpr, @NonNull CheckBox cbTermsOfUse,
      @NonNull EditText etEmail, @NonNull EditText etPassword, @NonNull EditText etPasswordRepeat,
      @NonNull ImageView imgButtonBack, @NonNull ImageView imgButtonBackCgu,
      @NonNull LinearLayout llCguContainer, @NonNull ProgressBar pbCreateAccount,
      @NonNull TextView tvLegendGdpr, @NonNull TextView tvLegendTermsOfUse, @NonNull WebView wvCgu) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.cbGdpr = cbGdpr;
    this.cbTermsOfUse = cbTermsOfUse;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etPasswordRepeat = etPasswordRepeat;
    this.imgButtonBack = imgButtonBack;
    this.imgButtonBackCgu = imgButtonBackCgu;
    this.llCguContainer = llCguContainer;
    this.pbCreateAccount = pbCreateAccount;
    this.tvLegendGdpr = tvLegendGdpr;
    this.tvLegendTermsOfUse = tvLegendTermsOfUse;
    this.wvCgu = wvCgu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and no attach, so the root's
   * layout_ attributes are ignored.
   */
  @NonNull
  public static FragmentRegisterStep4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, which makes it return the layout root rather than the
    // parent; parent, when given, still shapes the root's layout parameters. Attaching then
    // happens by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register_step_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep4Binding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // The labelled block lets any of the thirteen checks jump straight to the error path with id
    // still set to the view that failed; checks run top to bottom, so only the first absent id is
    // reported.
    missingId: {
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.cb_gdpr;
      CheckBox cbGdpr = ViewBindings.findChildViewById(rootView, id);
      if (cbGdpr == null) {
        break missingId;
      }

      id = R.id.cb_terms_of_use;
      CheckBox cbTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (cbTermsOfUse == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password_repeat;
      EditText etPasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.img_button_back;
      ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBack == null) {
        break missingId;
      }

      id = R.id.img_button_back_cgu;
      ImageView imgButtonBackCgu = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBackCgu == null) {
        break missingId;
      }

      id = R.id.ll_cgu_container;
      LinearLayout llCguContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCguContainer == null) {
        break missingId;
      }

      id = R.id.pb_create_account;
      ProgressBar pbCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (pbCreateAccount == null) {
        break missingId;
      }

      id = R.id.tv_legend_gdpr;
      TextView tvLegendGdpr = ViewBindings.findChildViewById(rootView, id);
      if (tvLegendGdpr == null) {
        break missingId;
      }

      id = R.id.tv_legend_terms_of_use;
      TextView tvLegendTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (tvLegendTermsOfUse == null) {
        break missingId;
      }

      id = R.id.wv_cgu;
      WebView wvCgu = ViewBindings.findChildViewById(rootView, id);
      if (wvCgu == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the layout root is not a RelativeLayout.
      return new FragmentRegisterStep4Binding((RelativeLayout) rootView, btnNextStep, cbGdpr,
          cbTermsOfUse, etEmail, etPassword, etPasswordRepeat, imgButtonBack, imgButtonBackCgu,
          llCguContainer, pbCreateAccount, tvLegendGdpr, tvLegendTermsOfUse, wvCgu);
    }
    // getResourceName gives the full package:type/name form, so a missing web view yields a
    // message ending in id/wv_cgu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
