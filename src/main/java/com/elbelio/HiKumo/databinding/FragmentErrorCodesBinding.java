/*
 * Binds the error-code list screen, a LinearLayout with a list, an empty-state image and message,
 * and an inner container, to typed fields. The inflate overloads and bind share one path: the
 * layout is inflated, then each child is resolved once. A failed lookup is reported by resource
 * name instead of leaving a null field.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentErrorCodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgNoContent;

  @NonNull
  public final ListView listErrorCodes;

  @NonNull
  public final TextView tvNoContentMessage;

  /**
   * The inner LinearLayout is a separate child found by its own ID, distinct from the root
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout vgListAlarms;

  private FragmentErrorCodesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgNoContent, @NonNull ListView listErrorCodes,
      @NonNull TextView tvNoContentMessage, @NonNull LinearLayout vgListAlarms) {
    this.rootView = rootView;
    this.imgNoContent = imgNoContent;
    this.listErrorCodes = listErrorCodes;
    this.tvNoContentMessage = tvNoContentMessage;
    this.vgListAlarms = vgListAlarms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentErrorCodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorCodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets it supply layout params only. addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_error_codes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorCodesBinding bind(@NonNull View rootView) {
    int id;
    // The image is checked first, then the list, the message and the container. If several are
    // absent, the first in this order is the one reported.
    missingId: {
      id = R.id.img_no_content;
      AppCompatImageView imgNoContent = ViewBindings.findChildViewById(rootView, id);
      if (imgNoContent == null) {
        break missingId;
      }

      id = R.id.list_error_codes;
      ListView listErrorCodes = ViewBindings.findChildViewById(rootView, id);
      if (listErrorCodes == null) {
        break missingId;
      }

      id = R.id.tv_no_content_message;
      TextView tvNoContentMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNoContentMessage == null) {
        break missingId;
      }

      id = R.id.vg_list_alarms;
      LinearLayout vgListAlarms = ViewBindings.findChildViewById(rootView, id);
      if (vgListAlarms == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed, independent of the inner
      // vg_list_alarms container.
      return new FragmentErrorCodesBinding((LinearLayout) rootView, imgNoContent, listErrorCodes,
          tvNoContentMessage, vgListAlarms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
