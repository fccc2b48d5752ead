/*
 * Binds the consumption_annually_bottom_sheet layout. The inflate overloads create the tree, and
 * bind collects its required children, wraps the included block_total_annually view in its own
 * RvItemSensorBinding, and builds the instance. The root ConstraintLayout serves both as getRoot
 * and as the bottomSheet field, so the two always refer to the same view.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.features.consumption.views.CustomSelectorPeriod;

public final class ConsumptionAnnuallyBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view, giving access to the block's inner views through
   * RvItemSensorBinding's fields.
   */
  @NonNull
  public final RvItemSensorBinding blockTotalAnnually;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final RecyclerView rvSensor;

  @NonNull
  public final View separator;

  @NonNull
  public final View vSeparatorSelectors;

  @NonNull
  public final CustomSelectorPeriod yearSelector;

  private ConsumptionAnnuallyBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RvItemSensorBinding blockTotalAnnually,
      @NonNull ConstraintLayout bottomSheet, @NonNull RecyclerView rvSensor,
      @NonNull View separator, @NonNull View vSeparatorSelectors,
      @NonNull CustomSelectorPeriod yearSelector) {
    this.rootView = rootView;
    this.blockTotalAnnually = blockTotalAnnually;
    this.bottomSheet = bottomSheet;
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
  public static ConsumptionAnnuallyBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumptionAnnuallyBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater never attaches; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.consumption_annually_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumptionAnnuallyBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the first failed lookup, which the message after the block reports.
    missingId: {
      id = R.id.block_total_annually;
      View blockTotalAnnually = ViewBindings.findChildViewById(rootView, id);
      if (blockTotalAnnually == null) {
        break missingId;
      }
      // Runs only after the block view is found, so RvItemSensorBinding.bind never receives null
      // here.
      RvItemSensorBinding binding_blockTotalAnnually = RvItemSensorBinding.bind(blockTotalAnnually);

      // The bottom sheet is the root itself; findChildViewById only searches descendants, so it is
      // taken by cast instead of looked up.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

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

      return new ConsumptionAnnuallyBottomSheetBinding((ConstraintLayout) rootView,
          binding_blockTotalAnnually, bottomSheet, rvSensor, separator, vSeparatorSelectors,
          yearSelector);
    }
    // Converts the failed numeric ID to its resource name, so a missing rv_sensor, for example, is
    // reported by its full resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
