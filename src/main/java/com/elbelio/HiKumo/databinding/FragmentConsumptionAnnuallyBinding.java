/*
 * Binds the annual consumption screen, a CoordinatorLayout holding a bar chart, a guideline, an
 * empty-year message and an included bottom sheet, to typed fields. The included sheet is exposed
 * as a nested binding, not as a raw view. Inflating and binding share one path: both inflate
 * overloads end in bind, which resolves every child once before building the holder.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.elbelio.HiKumo.R;

public final class FragmentConsumptionAnnuallyBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BarChart chart;

  /**
   * Holds the binding for the included sheet rather than the view itself, so the sheet's own
   * children are reached through this object's fields.
   */
  @NonNull
  public final ConsumptionAnnuallyBottomSheetBinding dialog;

  @NonNull
  public final Guideline separatorChart;

  @NonNull
  public final TextView tvConsumptionEmptyYear;

  private FragmentConsumptionAnnuallyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BarChart chart, @NonNull ConsumptionAnnuallyBottomSheetBinding dialog,
      @NonNull Guideline separatorChart, @NonNull TextView tvConsumptionEmptyYear) {
    this.rootView = rootView;
    this.chart = chart;
    this.dialog = dialog;
    this.separatorChart = separatorChart;
    this.tvConsumptionEmptyYear = tvConsumptionEmptyYear;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsumptionAnnuallyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsumptionAnnuallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    // Inflating with attach set to false means a supplied parent only contributes layout params.
    View root = inflater.inflate(R.layout.fragment_consumption_annually, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsumptionAnnuallyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chart;
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.dialog;
      // The dialog child is fetched as a plain View and passed to
      // ConsumptionAnnuallyBottomSheetBinding.bind, which wraps it. Any exception thrown inside
      // that call escapes this method directly instead of going through the missingId path.
      View dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }
      ConsumptionAnnuallyBottomSheetBinding binding_dialog = ConsumptionAnnuallyBottomSheetBinding.bind(dialog);

      id = R.id.separatorChart;
      Guideline separatorChart = ViewBindings.findChildViewById(rootView, id);
      if (separatorChart == null) {
        break missingId;
      }

      // Lookups that fail set the break in motion with id still holding their ID. For instance, if
      // only tvConsumptionEmptyYear is absent, the chart, the sheet and the guideline are resolved
      // first and the thrown message names that text view.
      id = R.id.tvConsumptionEmptyYear;
      TextView tvConsumptionEmptyYear = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumptionEmptyYear == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so this binding requires that root type.
      return new FragmentConsumptionAnnuallyBinding((CoordinatorLayout) rootView, chart,
          binding_dialog, separatorChart, tvConsumptionEmptyYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
