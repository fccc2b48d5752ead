/*
 * Binds the consumption_monthly_bottom_sheet layout, which has the same shape as the annual sheet
 * plus a month selector and a guideline. inflate creates the tree and defers to bind, which checks
 * required children in a fixed order, wraps block_total_monthly in an RvItemSensorBinding and
 * passes everything to the private constructor. The root ConstraintLayout is returned by getRoot
 * and also stored as bottomSheet.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.features.consumption.views.CustomSelectorPeriod;

public final class ConsumptionMonthlyBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RvItemSensorBinding blockTotalMonthly;

  @NonNull
  public final ConstraintLayout bottomSheet;

  /**
   * A ConstraintLayout Guideline is required like the other views, so removing it from the layout
   * makes bind throw even though it draws nothing.
   */
  @NonNull
  public final Guideline glMiddle;

  /**
   * Both selectors use the app's CustomSelectorPeriod; the view found under each ID must be that
   * class or assignment fails with ClassCastException.
   */
  @NonNull
  public final CustomSelectorPeriod monthSelector;

  @NonNull
  public final RecyclerView rvSensor;

  @NonNull
  public final View separator;

  @NonNull
  public final View vSeparatorSelectors;

  @NonNull
  public final CustomSelectorPeriod yearSelector;

  private ConsumptionMonthlyBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RvItemSensorBinding blockTotalMonthly, @NonNull ConstraintLayout bottomSheet,
      @NonNull Guideline glMiddle, @NonNull CustomSelectorPeriod monthSelector,
      @NonNull RecyclerView rvSensor, @NonNull View separator, @NonNull View vSeparatorSelectors,
      @NonNull CustomSelectorPeriod yearSelector) {
    this.rootView = rootView;
    this.blockTotalMonthly = blockTotalMonthly;
    this.bottomSheet = bottomSheet;
    this.glMiddle = glMiddle;
    this.monthSelector = monthSelector;
    this.rvSensor = rvSensor;
    this.separator = separator;
    this.vSeparatorSelectors = vSeparatorSelectors;
    this.yearSelector = yearSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumptionMonthlyBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumptionMonthlyBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, then adds to parent only on request; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.consumption_monthly_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumptionMonthlyBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the listed order and stop at the first absence; for example, if monthSelector
    // and yearSelector are both missing, only monthSelector is named in the exception.
    missingId: {
      id = R.id.block_total_monthly;
      View blockTotalMonthly = ViewBindings.findChildViewById(rootView, id);
      if (blockTotalMonthly == null) {
        break missingId;
      }
      RvItemSensorBinding binding_blockTotalMonthly = RvItemSensorBinding.bind(blockTotalMonthly);

      // Taken from the cast root, not searched, because the sheet is the root view and
      // findChildViewById looks only below it.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.glMiddle;
      Guideline glMiddle = ViewBindings.findChildViewById(rootView, id);
      if (glMiddle == null) {
        break missingId;
      }

      id = R.id.monthSelector;
      CustomSelectorPeriod monthSelector = ViewBindings.findChildViewById(rootView, id);
      if (monthSelector == null) {
        break missingId;
      }

      id = R.id.rv_sensor;
      RecyclerView rvSensor = ViewBindings.findChildViewById(rootView, id);
      if (rvSensor == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.v_separator_selectors;
      View vSeparatorSelectors = ViewBindings.findChildViewById(rootView, id);
      if (vSeparatorSelectors == null) {
        break missingId;
      }

      id = R.id.yearSelector;
      CustomSelectorPeriod yearSelector = ViewBindings.findChildViewById(rootView, id);
      if (yearSelector == null) {
        break missingId;
      }

      // The root is cast a second time here for the root field, so rootView and bottomSheet hold
      // the same object.
      return new ConsumptionMonthlyBottomSheetBinding((ConstraintLayout) rootView,
          binding_blockTotalMonthly, bottomSheet, glMiddle, monthSelector, rvSensor, separator,
          vSeparatorSelectors, yearSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
