/*
 * Inflates the fragment_weekly_timer_quizz_2 layout and exposes its root RelativeLayout with four
 * required child views as final fields: an ImageButton, two Buttons and a LinearLayout. inflate
 * builds the tree and hands its root to bind. bind resolves the children in order and calls the
 * private constructor only once all four exist, so no field of a returned binding is null.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentWeeklyTimerQuizz2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final LinearLayout llLayoutHeader;

  private FragmentWeeklyTimerQuizz2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnNo, @NonNull Button btnYes,
      @NonNull LinearLayout llLayoutHeader) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.llLayoutHeader = llLayoutHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeeklyTimerQuizz2Binding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root's layout_ attributes are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeeklyTimerQuizz2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching makes the inflater return the layout root rather than the parent; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_weekly_timer_quizz_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeeklyTimerQuizz2Binding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Each check leaves its id in id before testing, so a null at ll_layout_header, for example,
    // reports that name and skips the return.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.ll_layout_header;
      LinearLayout llLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (llLayoutHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentWeeklyTimerQuizz2Binding((RelativeLayout) rootView, btnBack, btnNo, btnYes,
          llLayoutHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
