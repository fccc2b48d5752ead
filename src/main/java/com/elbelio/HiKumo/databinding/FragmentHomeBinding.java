/*
 * Binds one layout resource to typed view references whose root is a RelativeLayout. inflate turns
 * the resource into a view tree and hands the root to bind. bind looks up the eight required
 * children by id, and only then calls the private constructor. Each field is final and set once,
 * so any binding that exists holds all eight views. A layout lacking any of them ends in a
 * NullPointerException naming the first absent id, instead of producing a partly filled object.
 * getRoot returns the same root that bind received.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.views.CustomSwitch;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgWeather;

  @NonNull
  public final ListView listDevicesViews;

  @NonNull
  public final LinearLayout llLoadingView;

  @NonNull
  public final CustomSwitch swEcoNormal;

  @NonNull
  public final TextView tvFirstname;

  @NonNull
  public final TextView tvMsgNoDevices;

  @NonNull
  public final TextView tvTempWeather;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Private, so bind is the only way to build an instance, and it passes each view only after its
   * lookup returned non-null.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgWeather,
      @NonNull ListView listDevicesViews, @NonNull LinearLayout llLoadingView,
      @NonNull CustomSwitch swEcoNormal, @NonNull TextView tvFirstname,
      @NonNull TextView tvMsgNoDevices, @NonNull TextView tvTempWeather,
      @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.imgWeather = imgWeather;
    this.listDevicesViews = listDevicesViews;
    this.llLoadingView = llLoadingView;
    this.swEcoNormal = swEcoNormal;
    this.tvFirstname = tvFirstname;
    this.tvMsgNoDevices = tvMsgNoDevices;
    this.tvTempWeather = tvTempWeather;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against, so a caller
    // adding this root to a container supplies layout params then.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching; parent is passed only so the root's layout
    // params come from it. The add happens by hand below, so bind receives the inflated root
    // rather than the parent, which attaching here would return.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws a NullPointerException, after
      // inflation has already run.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it still holds the failed id. For
      // example, if tv_firstname is absent, the four earlier lookups succeed and the message names
      // tv_firstname, even if later views are missing too.
      id = R.id.img_weather;
      ImageView imgWeather = ViewBindings.findChildViewById(rootView, id);
      if (imgWeather == null) {
        break missingId;
      }

      id = R.id.list_devices_views;
      ListView listDevicesViews = ViewBindings.findChildViewById(rootView, id);
      if (listDevicesViews == null) {
        break missingId;
      }

      id = R.id.ll_loading_view;
      LinearLayout llLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingView == null) {
        break missingId;
      }

      id = R.id.sw_eco_normal;
      CustomSwitch swEcoNormal = ViewBindings.findChildViewById(rootView, id);
      if (swEcoNormal == null) {
        break missingId;
      }

      id = R.id.tv_firstname;
      TextView tvFirstname = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstname == null) {
        break missingId;
      }

      id = R.id.tv_msg_no_devices;
      TextView tvMsgNoDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgNoDevices == null) {
        break missingId;
      }

      id = R.id.tv_temp_weather;
      TextView tvTempWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvTempWeather == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // bound root is not a RelativeLayout, even when every child exists.
      return new FragmentHomeBinding((RelativeLayout) rootView, imgWeather, listDevicesViews,
          llLoadingView, swEcoNormal, tvFirstname, tvMsgNoDevices, tvTempWeather, tvWelcome);
    }
    // getResourceName gives the package:type/entry form, such as <package>:id/tv_welcome, so the
    // message names the exact resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
