/*
 * Holds typed references to the views of the activity_weekly_timer layout so callers use fields
 * instead of repeated lookups. The two inflate overloads build the view tree and hand its root to
 * bind. bind finds each required child by ID, stops at the first one that is absent, and otherwise
 * passes all of them to the private constructor. The instance never changes after construction,
 * and getRoot returns the RelativeLayout the caller shows or adds to a hierarchy. bind can also be
 * called directly on a tree inflated elsewhere, as long as that tree contains every ID listed.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.views.CustomSwitch;

public final class ActivityWeeklyTimerBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the passed view to RelativeLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAddWeeklyTimerSlot;

  /**
   * Seven CheckedTextView fields follow, one per weekday in alphabetical order from Friday to
   * Wednesday, each looked up under its own btn_wr_* ID.
   */
  @NonNull
  public final CheckedTextView btnWrFriday;

  @NonNull
  public final CheckedTextView btnWrMonday;

  @NonNull
  public final CheckedTextView btnWrSaturday;

  @NonNull
  public final CheckedTextView btnWrSunday;

  @NonNull
  public final CheckedTextView btnWrThursday;

  @NonNull
  public final CheckedTextView btnWrTuesday;

  @NonNull
  public final CheckedTextView btnWrWednesday;

  /**
   * One CheckBox per weekday under the cb_copy_wr_* IDs; each is required, so removing any one
   * from the layout makes bind throw.
   */
  @NonNull
  public final CheckBox cbCopyWrFriday;

  @NonNull
  public final CheckBox cbCopyWrMonday;

  @NonNull
  public final CheckBox cbCopyWrSaturday;

  @NonNull
  public final CheckBox cbCopyWrSunday;

  @NonNull
  public final CheckBox cbCopyWrThursday;

  @NonNull
  public final CheckBox cbCopyWrTuesday;

  @NonNull
  public final CheckBox cbCopyWrWednesday;

  @NonNull
  public final ListView listWeeklyTimerSlots;

  @NonNull
  public final LinearLayout llCopyCbContainer;

  @NonNull
  public final LinearLayout llLoadingView;

  @NonNull
  public final Toolbar mainToolbar;

  /**
   * Typed as the app's CustomSwitch, so the view with this ID in the layout must be that class; a
   * different type fails with ClassCastException when the found view is assigned.
   */
  @NonNull
  public final CustomSwitch swModeCoolingHeating;

  @NonNull
  public final TextView tvCooling;

  @NonNull
  public final TextView tvHeating;

  /**
   * Only bind calls this, after every lookup has succeeded, so all fields are non-null for the
   * life of the object.
   */
  private ActivityWeeklyTimerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAddWeeklyTimerSlot, @NonNull CheckedTextView btnWrFriday,
      @NonNull CheckedTextView btnWrMonday, @NonNull CheckedTextView btnWrSaturday,
      @NonNull CheckedTextView btnWrSunday, @NonNull CheckedTextView btnWrThursday,
      @NonNull CheckedTextView btnWrTuesday, @NonNull CheckedTextView btnWrWednesday,
      @NonNull CheckBox cbCopyWrFriday, @NonNull CheckBox cbCopyWrMonday,
      @NonNull CheckBox cbCopyWrSaturday, @NonNull CheckBox cbCopyWrSunday,
      @NonNull CheckBox cbCopyWrThursday, @NonNull CheckBox cbCopyWrTuesday,
      @NonNull CheckBox cbCopyWrWednesday, @NonNull ListView listWeeklyTimerSlots,
      @NonNull LinearLayout llCopyCbContainer, @NonNull LinearLayout llLoadingView,
      @NonNull Toolbar mainToolbar, @NonNull CustomSwitch swModeCoolingHeating,
      @NonNull TextView tvCooling, @NonNull TextView tvHeating) {
    this.rootView = rootView;
    this.btnAddWeeklyTimerSlot = btnAddWeeklyTimerSlot;
    this.btnWrFriday = btnWrFriday;
    this.btnWrMonday = btnWrMonday;
    this.btnWrSaturday = btnWrSaturday;
    this.btnWrSunday = btnWrSunday;
    this.btnWrThursday = btnWrThursday;
    this.btnWrTuesday = btnWrTuesday;
    this.btnWrWednesday = btnWrWednesday;
    this.cbCopyWrFriday = cbCopyWrFriday;
    this.cbCopyWrMonday = cbCopyWrMonday;
    this.cbCopyWrSaturday = cbCopyWrSaturday;
    this.cbCopyWrSunday = cbCopyWrSunday;
    this.cbCopyWrThursday = cbCopyWrThursday;
    this.cbCopyWrTuesday = cbCopyWrTuesday;
    this.cbCopyWrWednesday = cbCopyWrWednesday;
    this.listWeeklyTimerSlots = listWeeklyTimerSlots;
    this.llCopyCbContainer = llCopyCbContainer;
    this.llLoadingView = llLoadingView;
    this.mainToolbar = mainToolbar;
    this.swModeCoolingHeating = swModeCoolingHeating;
    this.tvCooling = tvCooling;
    this.tvHeating = tvHeating;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeeklyTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeeklyTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false for attaching, and the view is added afterward only when
    // attachToParent is true; a true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_weekly_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeeklyTimerBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID whose
    // lookup failed.
    int id;
    // Each step sets id before searching, so a break leaves the ID of the first missing view in
    // order, and later views are never searched once one is missing. For example, if both
    // tv_cooling and tv_heating were absent, the exception names only tv_cooling.
    missingId: {
      id = R.id.btn_add_weekly_timer_slot;
      // findChildViewById searches the descendants of rootView, and its result is cast to the
      // declared field type on assignment.
      ImageButton btnAddWeeklyTimerSlot = ViewBindings.findChildViewById(rootView, id);
      if (btnAddWeeklyTimerSlot == null) {
        break missingId;
      }

      id = R.id.btn_wr_friday;
      CheckedTextView btnWrFriday = ViewBindings.findChildViewById(rootView, id);
      if (btnWrFriday == null) {
        break missingId;
      }

      id = R.id.btn_wr_monday;
      CheckedTextView btnWrMonday = ViewBindings.findChildViewById(rootView, id);
      if (btnWrMonday == null) {
        break missingId;
      }

      id = R.id.btn_wr_saturday;
      CheckedTextView btnWrSaturday = ViewBindings.findChildViewById(rootView, id);
      if (btnWrSaturday == null) {
        break missingId;
      }

      id = R.id.btn_wr_sunday;
      CheckedTextView btnWrSunday = ViewBindings.findChildViewById(rootView, id);
      if (btnWrSunday == null) {
        break missingId;
      }

      id = R.id.btn_wr_thursday;
      CheckedTextView btnWrThursday = ViewBindings.findChildViewById(rootView, id);
      if (btnWrThursday == null) {
        break missingId;
      }

      id = R.id.btn_wr_tuesday;
      CheckedTextView btnWrTuesday = ViewBindings.findChildViewById(rootView, id);
      if (btnWrTuesday == null) {
        break missingId;
      }

      id = R.id.btn_wr_wednesday;
      CheckedTextView btnWrWednesday = ViewBindings.findChildViewById(rootView, id);
      if (btnWrWednesday == null) {
        break missingId;
      }

      id = R.id.cb_copy_wr_friday;
      CheckBox cbCopyWrFriday = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyWrFriday == null) {
        break missingId;
      }

      id = R.id.cb_copy_wr_monday;
      CheckBox cbCopyWrMonday = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyWrMonday == null) {
        break missingId;
      }

      id = R.id.cb_copy_wr_saturday;
      CheckBox cbCopyWrSaturday = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyWrSaturday == null) {
        break missingId;
      }

      id = R.id.cb_copy_wr_sunday;
      CheckBox cbCopyWrSunday = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyWrSunday == null) {
        break missingId;
      }

      id = R.id.cb_copy_wr_thursday;
      CheckBox cbCopyWrThursday = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyWrThursday == null) {
        break missingId;
      }

      id = R.id.cb_copy_wr_tuesday;
      CheckBox cbCopyWrTuesday = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyWrTuesday == null) {
        break missingId;
      }

      id = R.id.cb_copy_wr_wednesday;
      CheckBox cbCopyWrWednesday = ViewBindings.findChildViewById(rootView, id);
      if (cbCopyWrWednesday == null) {
        break missingId;
      }

      id = R.id.list_weekly_timer_slots;
      ListView listWeeklyTimerSlots = ViewBindings.findChildViewById(rootView, id);
      if (listWeeklyTimerSlots == null) {
        break missingId;
      }

      id = R.id.ll_copy_cb_container;
      LinearLayout llCopyCbContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCopyCbContainer == null) {
        break missingId;
      }

      id = R.id.ll_loading_view;
      LinearLayout llLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingView == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.sw_mode_cooling_heating;
      CustomSwitch swModeCoolingHeating = ViewBindings.findChildViewById(rootView, id);
      if (swModeCoolingHeating == null) {
        break missingId;
      }

      id = R.id.tv_cooling;
      TextView tvCooling = ViewBindings.findChildViewById(rootView, id);
      if (tvCooling == null) {
        break missingId;
      }

      id = R.id.tv_heating;
      TextView tvHeating = ViewBindings.findChildViewById(rootView, id);
      if (tvHeating == null) {
        break missingId;
      }

      // The cast repeats the RelativeLayout assumption for the root field; it runs only once all
      // twenty-two child views are found.
      return new ActivityWeeklyTimerBinding((RelativeLayout) rootView, btnAddWeeklyTimerSlot,
          btnWrFriday, btnWrMonday, btnWrSaturday, btnWrSunday, btnWrThursday, btnWrTuesday,
          btnWrWednesday, cbCopyWrFriday, cbCopyWrMonday, cbCopyWrSaturday, cbCopyWrSunday,
          cbCopyWrThursday, cbCopyWrTuesday, cbCopyWrWednesday, listWeeklyTimerSlots,
          llCopyCbContainer, llLoadingView, mainToolbar, swModeCoolingHeating, tvCooling, tvHeating);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so a mismatch between the layout and this class surfaces as
    // a runtime failure at inflate or bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
