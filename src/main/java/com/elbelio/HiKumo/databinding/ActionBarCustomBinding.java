/*
 * View binding for the custom action bar layout, holding its root view, copy button, save button
 * and title text. inflate builds the layout and hands it to bind. bind looks up each child by id
 * and either returns a binding with every field set or throws, naming the first id it could not
 * find.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.views.HitachiActionBarCustomView;

public final class ActionBarCustomBinding implements ViewBinding {
  @NonNull
  private final HitachiActionBarCustomView rootView;

  @NonNull
  public final ImageButton btnCopy;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView tvTitle;

  private ActionBarCustomBinding(@NonNull HitachiActionBarCustomView rootView,
      @NonNull ImageButton btnCopy, @NonNull Button btnSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnSave = btnSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public HitachiActionBarCustomView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets parent supply the root's layout parameters; adding it
    // to parent happens separately below.
    View root = inflater.inflate(R.layout.action_bar_custom, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarCustomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.btn_copy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root must be the custom action bar view; any other type fails this cast with
      // a ClassCastException.
      return new ActionBarCustomBinding((HitachiActionBarCustomView) rootView, btnCopy, btnSave,
          tvTitle);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
