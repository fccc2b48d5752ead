/*
 * Binds the vertical_slide_temperature_view layout, whose root is a VerticalSlideTemperatureView,
 * to typed fields for its four ImageViews. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each image by ID and then either returns a complete binding or
 * throws with the first ID it could not find.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.views.VerticalSlideTemperatureView;

public final class VerticalSlideTemperatureViewBinding implements ViewBinding {
  @NonNull
  private final VerticalSlideTemperatureView rootView;

  @NonNull
  public final ImageView imgBackText;

  @NonNull
  public final ImageView imgLeaveHome;

  @NonNull
  public final ImageView imgOff;

  @NonNull
  public final ImageView imgVentil;

  private VerticalSlideTemperatureViewBinding(@NonNull VerticalSlideTemperatureView rootView,
      @NonNull ImageView imgBackText, @NonNull ImageView imgLeaveHome, @NonNull ImageView imgOff,
      @NonNull ImageView imgVentil) {
    this.rootView = rootView;
    this.imgBackText = imgBackText;
    this.imgLeaveHome = imgLeaveHome;
    this.imgOff = imgOff;
    this.imgVentil = imgVentil;
  }

  @Override
  @NonNull
  public VerticalSlideTemperatureView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalSlideTemperatureViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalSlideTemperatureViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root rather than parent, which
    // bind requires. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.vertical_slide_temperature_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalSlideTemperatureViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run in a fixed order: img_back_text, img_leave_home, img_off, img_ventil. If
    // img_off is absent, id holds R.id.img_off at the break and img_ventil is never searched.
    missingId: {
      id = R.id.img_back_text;
      ImageView imgBackText = ViewBindings.findChildViewById(rootView, id);
      if (imgBackText == null) {
        break missingId;
      }

      id = R.id.img_leave_home;
      ImageView imgLeaveHome = ViewBindings.findChildViewById(rootView, id);
      if (imgLeaveHome == null) {
        break missingId;
      }

      id = R.id.img_off;
      ImageView imgOff = ViewBindings.findChildViewById(rootView, id);
      if (imgOff == null) {
        break missingId;
      }

      id = R.id.img_ventil;
      ImageView imgVentil = ViewBindings.findChildViewById(rootView, id);
      if (imgVentil == null) {
        break missingId;
      }

      // The root must be a VerticalSlideTemperatureView, or this cast throws ClassCastException.
      return new VerticalSlideTemperatureViewBinding((VerticalSlideTemperatureView) rootView,
          imgBackText, imgLeaveHome, imgOff, imgVentil);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises an exception instead of leaving a null field, so callers never receive
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
