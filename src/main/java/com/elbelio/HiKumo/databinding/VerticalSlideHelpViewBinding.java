/*
 * Binds the vertical_slide_help_view layout, whose root is a VerticalSlideHelp view, to typed
 * fields for its two ImageViews. inflate builds the view tree and passes its root to bind. bind
 * looks up both images and then either returns the binding or throws with the ID that is missing.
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
import com.elbelio.HiKumo.views.VerticalSlideHelp;

public final class VerticalSlideHelpViewBinding implements ViewBinding {
  @NonNull
  private final VerticalSlideHelp rootView;

  @NonNull
  public final ImageView imgBackTextHelp;

  @NonNull
  public final ImageView imgTouchEltHelp;

  private VerticalSlideHelpViewBinding(@NonNull VerticalSlideHelp rootView,
      @NonNull ImageView imgBackTextHelp, @NonNull ImageView imgTouchEltHelp) {
    this.rootView = rootView;
    this.imgBackTextHelp = imgBackTextHelp;
    this.imgTouchEltHelp = imgTouchEltHelp;
  }

  @Override
  @NonNull
  public VerticalSlideHelp getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalSlideHelpViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalSlideHelpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root instead of parent. The root is
    // attached here only on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.vertical_slide_help_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalSlideHelpViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup. So if img_back_text_help is found but img_touch_elt_help
    // is not, the thrown message names img_touch_elt_help.
    missingId: {
      id = R.id.img_back_text_help;
      ImageView imgBackTextHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgBackTextHelp == null) {
        break missingId;
      }

      id = R.id.img_touch_elt_help;
      ImageView imgTouchEltHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgTouchEltHelp == null) {
        break missingId;
      }

      // The root must be a VerticalSlideHelp, or this cast throws ClassCastException.
      return new VerticalSlideHelpViewBinding((VerticalSlideHelp) rootView, imgBackTextHelp,
          imgTouchEltHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
