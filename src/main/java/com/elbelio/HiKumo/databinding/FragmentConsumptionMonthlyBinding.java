/*
 * Binds the monthly consumption screen, a CoordinatorLayout with a bar chart, a guideline, an
 * empty-month message and an included bottom sheet, to typed fields. The layout matches the annual
 * screen except for the IDs and the nested binding type. The inflate overloads feed bind, which
 * finds each child once and wraps the included sheet in its own binding.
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

public final class FragmentConsumptionMonthlyBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BarChart chart;

  /**
   * Nested binding for the included sheet, so code reaches the sheet's widgets through this object
   * instead of searching for them.
   */
  @NonNull
  public final ConsumptionMonthlyBottomSheetBinding dialog;

  @NonNull
  public final Guideline separatorChartMonthly;

  @NonNull
  public final TextView tvConsumptionEmptyMonth;

  private FragmentConsumptionMonthlyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BarChart chart, @NonNull ConsumptionMonthlyBottomSheetBinding dialog,
      @NonNull Guideline separatorChartMonthly, @NonNull TextView tvConsumptionEmptyMonth) {
    this.rootView = rootView;
    this.chart = chart;
    this.dialog = dialog;
    this.separatorChartMonthly = separatorChartMonthly;
    this.tvConsumptionEmptyMonth = tvConsumptionEmptyMonth;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsumptionMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsumptionMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent if one is given, but attaching is deferred to addView below,
    // which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_consumption_monthly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsumptionMonthlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chart;
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.dialog;
      // Only the presence of the dialog child is checked here. Its contents are resolved by
      // ConsumptionMonthlyBottomSheetBinding.bind, and an exception from that call propagates out
      // of this method without reaching missingId.
      View dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }
      ConsumptionMonthlyBottomSheetBinding binding_dialog = ConsumptionMonthlyBottomSheetBinding.bind(dialog);

      // This screen's IDs are separatorChartMonthly and tvConsumptionEmptyMonth, not the annual
      // names, so the layout must declare these exact IDs or bind throws when it reaches them.
      id = R.id.separatorChartMonthly;
      Guideline separatorChartMonthly = ViewBindings.findChildViewById(rootView, id);
      if (separatorChartMonthly == null) {
        break missingId;
      }

      id = R.id.tvConsumptionEmptyMonth;
      TextView tvConsumptionEmptyMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumptionEmptyMonth == null) {
        break missingId;
      }

      return new FragmentConsumptionMonthlyBinding((CoordinatorLayout) rootView, chart,
          binding_dialog, separatorChartMonthly, tvConsumptionEmptyMonth);
    }
    // The exception is only reached after a break, so id names the first child in lookup order
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
