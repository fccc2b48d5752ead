/*
 * Binds one layout whose LinearLayout root holds a back image and two LinearLayout containers, all
 * required. inflate builds the tree and passes it to bind, which finds the three children in order
 * and constructs the binding only when none is missing; otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentRegisterStep0Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgButtonBack;

  @NonNull
  public final LinearLayout vgHiBox;

  @NonNull
  public final LinearLayout vgWifiBox;

  private FragmentRegisterStep0Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgButtonBack, @NonNull LinearLayout vgHiBox,
      @NonNull LinearLayout vgWifiBox) {
    this.rootView = rootView;
    this.imgButtonBack = imgButtonBack;
    this.vgHiBox = vgHiBox;
    this.vgWifiBox = vgWifiBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStep0Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off, leaving layout params to whoever adds the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only lends layout params, and the add happens below so
    // the returned binding wraps the inflated root.
    View root = inflater.inflate(R.layout.fragment_register_step_0, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep0Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // Order fixes the reported id: if img_button_back and vg_wifi_box are both absent,
      // img_button_back is named.
      id = R.id.img_button_back;
      ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBack == null) {
        break missingId;
      }

      id = R.id.vg_hi_box;
      LinearLayout vgHiBox = ViewBindings.findChildViewById(rootView, id);
      if (vgHiBox == null) {
        break missingId;
      }

      id = R.id.vg_wifi_box;
      LinearLayout vgWifiBox = ViewBindings.findChildViewById(rootView, id);
      if (vgWifiBox == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise, even with
      // all three children found.
      return new FragmentRegisterStep0Binding((LinearLayout) rootView, imgButtonBack, vgHiBox,
          vgWifiBox);
    }
    // Only reached after a break, when id holds the failed lookup; its full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
