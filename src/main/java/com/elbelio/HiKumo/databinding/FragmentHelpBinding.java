/*
 * Binds the help screen, a LinearLayout with one button, to a typed holder. Both inflate overloads
 * reach bind, which finds the button once and throws, naming its ID, if it is absent.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDisplayHelp;

  private FragmentHelpBinding(@NonNull LinearLayout rootView, @NonNull Button btnDisplayHelp) {
    this.rootView = rootView;
    this.btnDisplayHelp = btnDisplayHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually below, so a null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only ID this method can ever report as missing is
    // btn_display_help.
    missingId: {
      id = R.id.btn_display_help;
      Button btnDisplayHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnDisplayHelp == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentHelpBinding((LinearLayout) rootView, btnDisplayHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
