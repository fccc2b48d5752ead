/*
 * Binds the account screen layout, whose root is a ConstraintLayout, to eleven typed references: a
 * legal-information container, a progress bar, a table, and text views for the user's name, email,
 * address, app version, and the delete-account, privacy and terms entries. Either inflate overload
 * produces the view tree and hands it to bind. bind resolves every child once and builds the
 * immutable holder, so fragment code can reach these views through fields after the layout exists.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLegalInformations;

  @NonNull
  public final ProgressBar progressBarAccount;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TextView tvDeleteAccount;

  @NonNull
  public final TextView tvPrivacyNotice;

  @NonNull
  public final TextView tvTermsOfUse;

  @NonNull
  public final TextView tvUserAddress;

  @NonNull
  public final TextView tvUserAppVersion;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final TextView tvUserFirstName;

  @NonNull
  public final TextView tvUserLastName;

  /**
   * Private, so bind is the only way to build an instance, and every field is set only after its
   * lookup has succeeded.
   */
  private FragmentAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLegalInformations, @NonNull ProgressBar progressBarAccount,
      @NonNull TableLayout tableLayout, @NonNull TextView tvDeleteAccount,
      @NonNull TextView tvPrivacyNotice, @NonNull TextView tvTermsOfUse,
      @NonNull TextView tvUserAddress, @NonNull TextView tvUserAppVersion,
      @NonNull TextView tvUserEmail, @NonNull TextView tvUserFirstName,
      @NonNull TextView tvUserLastName) {
    this.rootView = rootView;
    this.linearLegalInformations = linearLegalInformations;
    this.progressBarAccount = progressBarAccount;
    this.tableLayout = tableLayout;
    this.tvDeleteAccount = tvDeleteAccount;
    this.tvPrivacyNotice = tvPrivacyNotice;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvUserAddress = tvUserAddress;
    this.tvUserAppVersion = tvUserAppVersion;
    this.tvUserEmail = tvUserEmail;
    this.tvUserFirstName = tvUserFirstName;
    this.tvUserLastName = tvUserLastName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply layout params without
    // attaching the view yet. The explicit addView then attaches it only when asked, and it needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups form a chain that stops at the first null. For example, if the first five
    // views are found but tv_terms_of_use is absent, id holds R.id.tv_terms_of_use when the break
    // jumps past the return, and that is the one ID reported.
    missingId: {
      id = R.id.linearLegalInformations;
      LinearLayout linearLegalInformations = ViewBindings.findChildViewById(rootView, id);
      if (linearLegalInformations == null) {
        break missingId;
      }

      id = R.id.progressBarAccount;
      ProgressBar progressBarAccount = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAccount == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.tv_delete_account;
      TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      id = R.id.tv_privacy_notice;
      TextView tvPrivacyNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyNotice == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_use;
      TextView tvTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tv_user_address;
      TextView tvUserAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAddress == null) {
        break missingId;
      }

      id = R.id.tv_user_app_version;
      TextView tvUserAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_user_email;
      TextView tvUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmail == null) {
        break missingId;
      }

      id = R.id.tv_user_first_name;
      TextView tvUserFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserFirstName == null) {
        break missingId;
      }

      id = R.id.tv_user_last_name;
      TextView tvUserLastName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLastName == null) {
        break missingId;
      }

      // The constructor is reached only after all eleven lookups succeed. The root must really be
      // a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentAccountBinding((ConstraintLayout) rootView, linearLegalInformations,
          progressBarAccount, tableLayout, tvDeleteAccount, tvPrivacyNotice, tvTermsOfUse,
          tvUserAddress, tvUserAppVersion, tvUserEmail, tvUserFirstName, tvUserLastName);
    }
    // getResourceName turns the numeric ID into its full "package:type/entry" name, so the
    // exception message names the layout child rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
