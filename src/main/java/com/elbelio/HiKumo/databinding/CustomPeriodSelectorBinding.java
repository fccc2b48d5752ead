/*
 * Binds the custom_period_selector layout: a title TextView and left and right arrow containers.
 * The inflate overloads build the tree and call bind, which requires all three children and throws
 * naming the first missing one. The result exposes them as final fields next to the
 * ConstraintLayout root.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class CustomPeriodSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both arrow fields are RelativeLayout; a view of another class under these IDs fails with
   * ClassCastException on assignment in bind.
   */
  @NonNull
  public final RelativeLayout ivArrowLeft;

  @NonNull
  public final RelativeLayout ivArrowRight;

  @NonNull
  public final TextView tvTitlePeriod;

  private CustomPeriodSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout ivArrowLeft, @NonNull RelativeLayout ivArrowRight,
      @NonNull TextView tvTitlePeriod) {
    this.rootView = rootView;
    this.ivArrowLeft = ivArrowLeft;
    this.ivArrowRight = ivArrowRight;
    this.tvTitlePeriod = tvTitlePeriod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPeriodSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPeriodSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation; attachToParent true requires a non-null parent for the
    // addView call.
    View root = inflater.inflate(R.layout.custom_period_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPeriodSelectorBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that, after a break, the exception below names the missing
    // view, for example tv_title_period when only that one is absent.
    missingId: {
      id = R.id.iv_arrow_left;
      RelativeLayout ivArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLeft == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right;
      RelativeLayout ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.tv_title_period;
      TextView tvTitlePeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePeriod == null) {
        break missingId;
      }

      return new CustomPeriodSelectorBinding((ConstraintLayout) rootView, ivArrowLeft, ivArrowRight,
          tvTitlePeriod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
