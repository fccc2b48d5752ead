/*
 * Edits a device's weekly timer one day and one mode at a time. A checked day button picks the day
 * as a Calendar constant, and the switch picks heating when checked or cooling when unchecked. The
 * WeeklyTimer comes from WeeklyTimerManager, and its rules for the chosen day and mode, plus the
 * next day's first rule, feed a WeeklyTimerRuleAdapter. Adding or tapping a slot loads the
 * previous, current and next rules, the day's map and the device into the
 * CommandScheduleEditManager singleton, then opens CommandScheduleActivity. That manager calls
 * back onSaveCommandSchedule or onCancelCommandSchedule to push the timer out or reload it, and
 * copy mode clones one day's rules onto other days.
 */
package com.elbelio.HiKumo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.adapter.WeeklyTimerRuleAdapter;
import com.elbelio.HiKumo.animations.ExpandCollapseAnimation;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterHeatingZone;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.HitachiAirToWaterHelper;
import com.elbelio.HiKumo.helper.ReducedModeHelper;
import com.elbelio.HiKumo.managers.CommandScheduleEditManager;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.managers.WeeklyTimerManager;
import com.elbelio.HiKumo.model.WeeklyTimer;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.elbelio.HiKumo.views.CustomSwitch;
import com.elbelio.HiKumo.views.HitachiActionBarCustomView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.models.CommandParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Registered as a CommandScheduleEditManager listener from onCreate until onDestroy, so saves and
 * cancels made in the edit screen come back here while this activity exists.
 */
public class DeviceWeeklyTimerActivity extends HitachiActivity implements CommandScheduleEditManager.CommandScheduleEditManagerListener {
    /**
     * Message code used both when posting the delayed hide in onSaveCommandSchedule and when
     * matching it in m_handler, so the two uses must stay equal.
     */
    private static final int HIDE_LOADER = 42;
    /**
     * Looked up from the "device_url" extra. Many branches below test its concrete type, and
     * updateListContent casts it to Device.
     */
    private IHitachiDevice m_device = null;
    private HitachiActionBarCustomView m_custom_action_bar_view = null;
    private CheckedTextView m_btn_wr_monday = null;
    private CheckedTextView m_btn_wr_tuesday = null;
    private CheckedTextView m_btn_wr_wednesday = null;
    private CheckedTextView m_btn_wr_thursday = null;
    private CheckedTextView m_btn_wr_friday = null;
    private CheckedTextView m_btn_wr_saturday = null;
    private CheckedTextView m_btn_wr_sunday = null;
    private LinearLayout m_ll_copy_cb_container = null;
    private CheckBox m_cb_copy_wr_monday = null;
    private CheckBox m_cb_copy_wr_tuesday = null;
    private CheckBox m_cb_copy_wr_wednesday = null;
    private CheckBox m_cb_copy_wr_thursday = null;
    private CheckBox m_cb_copy_wr_friday = null;
    private CheckBox m_cb_copy_wr_saturday = null;
    private CheckBox m_cb_copy_wr_sunday = null;
    private CustomSwitch m_sw_mode_cooling_heating = null;
    private TextView m_tv_cooling = null;
    private TextView m_tv_heating = null;
    private ListView m_list_weekly_timer_slots = null;
    private ImageButton m_btn_add_weekly_timer_slot = null;
    /**
     * Calendar day constant of the day the user last picked, or -1 when none was picked; onCreate
     * uses today's day of week on -1.
     */
    private int m_last_day_checked = -1;
    /**
     * True while the copy check boxes are shown. Day buttons then ignore clicks, and the
     * action-bar copy button performs the copy instead of opening copy mode.
     */
    private boolean m_is_in_copy_mode = false;
    private LinearLayout m_ll_loading_view = null;
    /**
     * The timer being edited. Rule maps taken from it are changed in place, so edits live here
     * until onSaveCommandSchedule hands it to WeeklyTimerManager or onCancelCommandSchedule
     * replaces it.
     */
    private WeeklyTimer m_weekly_timer = null;
    /**
     * Set only around updateCache in onCancelCommandSchedule, so the switch listener ignores the
     * setChecked made there.
     */
    private boolean m_is_reloading_cache = false;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread that owns the loading
     * view.
     */
    private Handler m_handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The loader is hidden only by this delayed message.
            if (message.what == HIDE_LOADER) {
                DeviceWeeklyTimerActivity.this.m_ll_loading_view.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Action-bar copy button. The first click enters copy mode; the second copies the checked
     * day's rules for the current mode onto every day whose box is ticked, then saves and leaves
     * copy mode.
     */
    private View.OnClickListener m_copy_click_listener = view -> {
        if (!DeviceWeeklyTimerActivity.this.m_is_in_copy_mode) {
            DeviceWeeklyTimerActivity.this.toggleCopy(true);
            return;
        }
        // The array is ordered Monday to Sunday to match getDayFromIndex, so index i here names
        // the target day i.
        CheckBox[] copyCheckBoxes = new CheckBox[]{DeviceWeeklyTimerActivity.this.m_cb_copy_wr_monday, DeviceWeeklyTimerActivity.this.m_cb_copy_wr_tuesday, DeviceWeeklyTimerActivity.this.m_cb_copy_wr_wednesday, DeviceWeeklyTimerActivity.this.m_cb_copy_wr_thursday, DeviceWeeklyTimerActivity.this.m_cb_copy_wr_friday, DeviceWeeklyTimerActivity.this.m_cb_copy_wr_saturday, DeviceWeeklyTimerActivity.this.m_cb_copy_wr_sunday};
        // The source is the day checked before copy mode began. Day buttons are disabled
        // meanwhile, so it cannot change between the two clicks.
        TreeMap<Integer, WeeklyTimerRule> sourceRules = DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked() ? DeviceWeeklyTimerActivity.this.m_weekly_timer.getHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked()) : DeviceWeeklyTimerActivity.this.m_weekly_timer.getCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked());
        for (int i = 0; i < 7; ++i) {
            if (!copyCheckBoxes[i].isChecked()) continue;
            // A fresh map for each target day, so no target shares a map with the source or with
            // another target.
            TreeMap<Integer, WeeklyTimerRule> copiedRules = new TreeMap<Integer, WeeklyTimerRule>();
            // When the source day has no map, each ticked day gets an empty map, which clears that
            // day's rules for this mode.
            if (sourceRules != null) {
                for (WeeklyTimerRule weeklyTimerRule : sourceRules.values()) {
                    // Each copy gets its own list and new CommandParameter objects built from
                    // value and type, so the copied rule holds none of the source rule's parameter
                    // objects.
                    ArrayList<CommandParameter> parameters = new ArrayList<CommandParameter>();
                    for (CommandParameter commandParameter : weeklyTimerRule.getParameters()) {
                        parameters.add(new CommandParameter(commandParameter.getValue(), commandParameter.getType()));
                    }
                    // Keeps the source time key and enabled flag but takes the target's day.
                    // Ticking the source day itself replaces its map with an equal copy.
                    copiedRules.put(weeklyTimerRule.getTime(), new WeeklyTimerRule(weeklyTimerRule.getTime(), parameters, DeviceWeeklyTimerActivity.this.getDayFromIndex(i), weeklyTimerRule.isEnabled()));
                }
            }
            // Copied rules are written back to the same mode they were read from.
            if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                DeviceWeeklyTimerActivity.this.m_weekly_timer.setHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayFromIndex(i), copiedRules);
                continue;
            }
            DeviceWeeklyTimerActivity.this.m_weekly_timer.setCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayFromIndex(i), copiedRules);
        }
        // One save covers all target days. Leaving copy mode afterwards re-enables the day buttons
        // and the switch.
        DeviceWeeklyTimerActivity.this.onSaveCommandSchedule();
        DeviceWeeklyTimerActivity.this.toggleCopy(false);
    };
    /**
     * Day buttons change the shown day only outside copy mode; checkBtnDay refreshes the list for
     * the new day.
     */
    private View.OnClickListener m_btn_day_listener = view -> {
        if (!DeviceWeeklyTimerActivity.this.m_is_in_copy_mode) {
            DeviceWeeklyTimerActivity.this.checkBtnDay((CheckedTextView)view);
            // Stored so that onCreate can reselect this day instead of today's.
            DeviceWeeklyTimerActivity.this.m_last_day_checked = DeviceWeeklyTimerActivity.this.getDayChecked();
        }
    };
    /**
     * Handles user toggles of the heating/cooling switch. The switch has already changed state
     * when this runs, so isChecked is the requested mode.
     */
    private CompoundButton.OnCheckedChangeListener m_sw_cool_heat_listener = new CompoundButton.OnCheckedChangeListener(){

        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // A switch state restored from the stored timer is not a mode change.
            if (DeviceWeeklyTimerActivity.this.m_is_reloading_cache) {
                return;
            }
            // Extra dialogs apply only to HitachiHitachiAirToWaterHeatingZone devices; any other
            // device switches at once.
            if (DeviceWeeklyTimerActivity.this.m_device instanceof HitachiHitachiAirToWaterHeatingZone) {
                // Applies to a reversible main component without sensor that has a second zone,
                // while the helper still allows the warning. The change is applied only after
                // either dialog button.
                if (((HitachiHitachiAirToWaterHeatingZone)DeviceWeeklyTimerActivity.this.m_device).getMainComponent().isReversible() && !((HitachiHitachiAirToWaterHeatingZone)DeviceWeeklyTimerActivity.this.m_device).getMainComponent().hasSensor() && HitachiAirToWaterHelper.canShowAlertModify2Zones() && ((HitachiHitachiAirToWaterHeatingZone)DeviceWeeklyTimerActivity.this.m_device).getMainComponent().getZone2() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceWeeklyTimerActivity.this);
                    builder.setMessage(R.string.weekly_timer_hlro_common_warning);
                    // Not cancelable, so back or an outside tap cannot close it without choosing a
                    // button.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialogInterface, int which) {
                            DeviceWeeklyTimerActivity.this.switchHeatingCooling(isChecked);
                        }
                    });
                    builder.setNegativeButton(R.string.do_not_display_anymore, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Records the opt-out, then applies the switch exactly like the OK
                            // button.
                            HitachiAirToWaterHelper.hideAlertModify2Zones();
                            DeviceWeeklyTimerActivity.this.switchHeatingCooling(isChecked);
                        }
                    });
                    // The message view exists once the dialog is shown, so its font is set after
                    // show().
                    AlertDialog alertDialog = builder.show();
                    ((TextView)alertDialog.findViewById(android.R.id.message)).setTypeface(Typeface.DEFAULT);
                } else if (!((HitachiHitachiAirToWaterHeatingZone)DeviceWeeklyTimerActivity.this.m_device).getMainComponent().isReversible()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceWeeklyTimerActivity.this);
                    builder.setMessage(R.string.yukati_non_reversible_warning);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.show();
                    ((TextView)alertDialog.findViewById(android.R.id.message)).setTypeface(Typeface.DEFAULT);
                    // Revert the switch without re-triggering this listener
                    DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.setOnCheckedChangeListener(null);
                    DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.setChecked(!DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked());
                    // Reattaching the same listener keeps later user toggles handled.
                    DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.setOnCheckedChangeListener(DeviceWeeklyTimerActivity.this.m_sw_cool_heat_listener);
                } else {
                    DeviceWeeklyTimerActivity.this.switchHeatingCooling(isChecked);
                }
            } else {
                DeviceWeeklyTimerActivity.this.switchHeatingCooling(isChecked);
            }
        }
    };
    /**
     * Add button: inserts a new slot into the checked day's rules for the current mode and opens
     * the editor on it.
     */
    private View.OnClickListener m_btn_add_click_listener = new View.OnClickListener(){

        public void onClick(View view) {
            TreeMap<Integer, WeeklyTimerRule> rules = DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked() ? DeviceWeeklyTimerActivity.this.m_weekly_timer.getHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked()) : DeviceWeeklyTimerActivity.this.m_weekly_timer.getCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked());
            // A missing map is created and stored in the timer first, so the rule added below is
            // held by m_weekly_timer and not only by a local map.
            if (rules == null) {
                rules = new TreeMap<>();
                if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                    DeviceWeeklyTimerActivity.this.m_weekly_timer.setHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked(), rules);
                } else {
                    DeviceWeeklyTimerActivity.this.m_weekly_timer.setCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked(), rules);
                }
            }
            // Adds only while the day has at most 5 slots, which caps a day at 6.
            // updateListContent hides this button at 6 for the same limit.
            if (rules.size() <= 5) {
                List<CommandParameter> parameters = new ArrayList<>();
                WeeklyTimerRule newRule;
                // With existing slots, the new one copies the last slot's parameters and enabled
                // flag.
                if (rules.lastEntry() != null) {
                    // The halfway point uses 1440 as the end of the day and integer division. A
                    // last slot at 1080 gives (1080+1440)/2 = 1260, while a last slot at 1439
                    // gives 1439 again.
                    WeeklyTimerRule lastRule = rules.lastEntry().getValue();
                    for (CommandParameter commandParameter : lastRule.getParameters()) {
                        parameters.add(new CommandParameter(commandParameter.getValue(), commandParameter.getType()));
                    }
                    // New slot halfway between the last slot and midnight
                    newRule = new WeeklyTimerRule((lastRule.getTime() + 1440) / 2, parameters, DeviceWeeklyTimerActivity.this.getDayChecked(), lastRule.isEnabled());
                } else {
                    // Empty day: the default parameters depend on whether the device is a
                    // HitachiAirToWaterHeatingZone and whether its main component has a sensor.
                    // The heat/cool or heating/cooling entry follows the switch.
                    if (DeviceWeeklyTimerActivity.this.m_device instanceof HitachiAirToWaterHeatingZone && ((HitachiAirToWaterHeatingZone)DeviceWeeklyTimerActivity.this.m_device).getMainComponent().hasSensor()) {
                        parameters.add(new CommandParameter("auto", CommandParameter.Type.STRING));
                        if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                            parameters.add(new CommandParameter("heat", CommandParameter.Type.STRING));
                        } else {
                            parameters.add(new CommandParameter("cool", CommandParameter.Type.STRING));
                        }
                        parameters.add(new CommandParameter("20", CommandParameter.Type.INTEGER));
                    } else if (DeviceWeeklyTimerActivity.this.m_device instanceof HitachiAirToWaterHeatingZone) {
                        parameters.add(new CommandParameter("eco", CommandParameter.Type.STRING));
                        if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                            parameters.add(new CommandParameter("heat", CommandParameter.Type.STRING));
                        } else {
                            parameters.add(new CommandParameter("cool", CommandParameter.Type.STRING));
                        }
                        parameters.add(new CommandParameter("stop", CommandParameter.Type.STRING));
                        parameters.add(new CommandParameter("stop", CommandParameter.Type.STRING));
                    } else {
                        parameters.add(new CommandParameter("off", CommandParameter.Type.STRING));
                        parameters.add(new CommandParameter("20", CommandParameter.Type.INTEGER));
                        parameters.add(new CommandParameter("auto", CommandParameter.Type.STRING));
                        if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                            parameters.add(new CommandParameter("heating", CommandParameter.Type.STRING));
                        } else {
                            parameters.add(new CommandParameter("cooling", CommandParameter.Type.STRING));
                        }
                        parameters.add(new CommandParameter("stop", CommandParameter.Type.STRING));
                        parameters.add(new CommandParameter("off", CommandParameter.Type.STRING));
                    }
                    // The default slot is created at time 360 with its enabled flag false.
                    newRule = new WeeklyTimerRule(360, parameters, DeviceWeeklyTimerActivity.this.getDayChecked(), false);
                }
                // The map is keyed by time, so a rule already at that time is replaced, not
                // duplicated.
                rules.put(newRule.getTime(), newRule);
                DeviceWeeklyTimerActivity.this.updateListContent();
                // The new rule has the largest time of the day, so after the rebuild it is the
                // last of the adapter's getRealCount() rows. With an empty day it is row 0.
                WeeklyTimerRule currentRule = (WeeklyTimerRule)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getItem(((WeeklyTimerRuleAdapter)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter()).getRealCount() - 1);
                // The previous slot is read only when getCount() exceeds 2; otherwise the editor
                // gets null as previous.
                WeeklyTimerRule weeklyTimerRule = DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getCount() > 2 ? (WeeklyTimerRule)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getItem(((WeeklyTimerRuleAdapter)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter()).getRealCount() - 2) : null;
                // The next day is found in Calendar numbering: Saturday (7) wraps to Sunday (1),
                // and any other day adds 1, so Sunday 1 gives Monday 2.
                TreeMap<Integer, WeeklyTimerRule> nextDayRules = DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked() ? DeviceWeeklyTimerActivity.this.m_weekly_timer.getHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked() != 7 ? DeviceWeeklyTimerActivity.this.getDayChecked() + 1 : 1) : DeviceWeeklyTimerActivity.this.m_weekly_timer.getCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked() != 7 ? DeviceWeeklyTimerActivity.this.getDayChecked() + 1 : 1);
                WeeklyTimerRule nextRule = null;
                if (nextDayRules != null && nextDayRules.size() > 0 && nextDayRules.firstKey() != null) {
                    nextRule = nextDayRules.get(nextDayRules.firstKey());
                }
                // The editor reads all of its inputs from the singleton, so they are set before
                // the activity starts. The new rule already sits in the timer at this point; a
                // cancel goes through onCancelCommandSchedule, which reloads the timer.
                CommandScheduleEditManager.getInstance().setPreviousCommand(weeklyTimerRule);
                CommandScheduleEditManager.getInstance().setCurrentCommand(currentRule);
                CommandScheduleEditManager.getInstance().setNextCommand(nextRule);
                if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                    CommandScheduleEditManager.getInstance().setDayRules(DeviceWeeklyTimerActivity.this.m_weekly_timer.getHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked()));
                } else {
                    CommandScheduleEditManager.getInstance().setDayRules(DeviceWeeklyTimerActivity.this.m_weekly_timer.getCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked()));
                }
                CommandScheduleEditManager.getInstance().setDevice(DeviceWeeklyTimerActivity.this.m_device);
                DeviceWeeklyTimerActivity.this.startActivity(new Intent(DeviceWeeklyTimerActivity.this, CommandScheduleActivity.class));
            }
        }
    };
    /**
     * A long press deletes one of the day's own slots after confirmation and always consumes the
     * event.
     */
    private AdapterView.OnItemLongClickListener m_list_item_long_click = new AdapterView.OnItemLongClickListener(){

        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
            // With 2 rows or fewer, the press is consumed and no delete is offered.
            if (DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getCount() <= 2) {
                return true;
            }
            // Only the first getRealCount() positions are this day's rules and can be deleted.
            if (position >= ((WeeklyTimerRuleAdapter)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter()).getRealCount()) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceWeeklyTimerActivity.this).setMessage(R.string.weekly_timer_do_you_want_delete);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener)null);
            builder.setPositiveButton(R.string.delete, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialogInterface, int which) {
                    TreeMap<Integer, WeeklyTimerRule> rules;
                    // The row is read when the button is pressed. It is removed from the live day
                    // map by its time key, then the timer is saved and the list rebuilt.
                    WeeklyTimerRule weeklyTimerRule = (WeeklyTimerRule)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getItem(position);
                    if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                        rules = DeviceWeeklyTimerActivity.this.m_weekly_timer.getHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked());
                    } else {
                        rules = DeviceWeeklyTimerActivity.this.m_weekly_timer.getCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked());
                    }
                    rules.remove(Integer.valueOf(weeklyTimerRule.getTime()));
                    DeviceWeeklyTimerActivity.this.onSaveCommandSchedule();
                    DeviceWeeklyTimerActivity.this.updateListContent();
                }
            });
            AlertDialog alertDialog = builder.create();
            // show() runs before findViewById, so the message TextView exists when its font is
            // set.
            alertDialog.show();
            ((TextView)alertDialog.findViewById(android.R.id.message)).setTypeface(Typeface.DEFAULT);
            return true;
        }
    };
    /**
     * A tap on one of the day's own rows opens the editor on that rule; taps on rows from
     * getRealCount() onward do nothing.
     */
    private AdapterView.OnItemClickListener m_list_item_selected_listener = (adapterView, view, position, id) -> {
        if (position < ((WeeklyTimerRuleAdapter)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter()).getRealCount()) {
            WeeklyTimerRule weeklyTimerRule = (WeeklyTimerRule)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getItem(position);
            // The first row has no previous slot within the day, so null is passed.
            WeeklyTimerRule weeklyTimerRule2 = position > 0 ? (WeeklyTimerRule)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getItem(position - 1) : null;
            WeeklyTimerRule weeklyTimerRule3 = null;
            // Any row but the day's last takes its next slot from the row below.
            if (((WeeklyTimerRuleAdapter)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter()).getRealCount() - 1 > position) {
                weeklyTimerRule3 = (WeeklyTimerRule)DeviceWeeklyTimerActivity.this.m_list_weekly_timer_slots.getAdapter().getItem(position + 1);
            } else {
                // Last slot of the day: the next one is the first slot of the following day
                TreeMap<Integer, WeeklyTimerRule> nextDayRules = DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked() ? DeviceWeeklyTimerActivity.this.m_weekly_timer.getHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked() != 7 ? DeviceWeeklyTimerActivity.this.getDayChecked() + 1 : 1) : DeviceWeeklyTimerActivity.this.m_weekly_timer.getCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked() != 7 ? DeviceWeeklyTimerActivity.this.getDayChecked() + 1 : 1);
                if (nextDayRules != null && nextDayRules.size() > 0 && nextDayRules.firstKey() != null) {
                    weeklyTimerRule3 = nextDayRules.get(nextDayRules.firstKey());
                }
            }
            // Same hand-off as the add button, but for an existing rule that is not yet changed.
            CommandScheduleEditManager.getInstance().setCurrentCommand(weeklyTimerRule);
            CommandScheduleEditManager.getInstance().setPreviousCommand(weeklyTimerRule2);
            CommandScheduleEditManager.getInstance().setNextCommand(weeklyTimerRule3);
            if (DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.isChecked()) {
                CommandScheduleEditManager.getInstance().setDayRules(DeviceWeeklyTimerActivity.this.m_weekly_timer.getHeatingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked()));
            } else {
                CommandScheduleEditManager.getInstance().setDayRules(DeviceWeeklyTimerActivity.this.m_weekly_timer.getCoolingRulesForDay(DeviceWeeklyTimerActivity.this.getDayChecked()));
            }
            CommandScheduleEditManager.getInstance().setDevice(DeviceWeeklyTimerActivity.this.m_device);
            DeviceWeeklyTimerActivity.this.startActivity(new Intent(DeviceWeeklyTimerActivity.this, CommandScheduleActivity.class));
        }
    };

    /**
     * Sets up views and listeners, loads the timer and selects a day. The switch listener is
     * attached last, so the setChecked calls made while loading do not run the mode-change logic.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_weekly_timer);
        // Registered before any UI work and removed in onDestroy.
        CommandScheduleEditManager.getInstance().registerListener(this);
        // getExtras() is dereferenced here and below, so it must be non-null. A null m_device
        // skips timer loading further down.
        this.m_device = (IHitachiDevice) HDeviceManager.getInstance().getDeviceByUrl(this.getIntent().getExtras().getString("device_url"));
        final Toolbar toolbar = (Toolbar)this.findViewById(R.id.main_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // -1 is MATCH_PARENT for width and height and 17 is Gravity.CENTER, so the custom view
        // fills the action bar with centred content.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(-1, -1, 17);
        this.m_custom_action_bar_view = (HitachiActionBarCustomView) LayoutInflater.from(this).inflate(R.layout.action_bar_custom, (ViewGroup) this.findViewById(R.id.parent_container), false);
        // A "force_title" extra wins over the device label.
        if (this.getIntent().getExtras().getString("force_title") != null) {
            this.getSupportActionBar().setTitle(this.getIntent().getExtras().getString("force_title"));
            this.m_custom_action_bar_view.setTitle(this.getIntent().getExtras().getString("force_title"));
        } else if (this.m_device != null) {
            this.getSupportActionBar().setTitle(this.m_device.getLabel(this));
            this.m_custom_action_bar_view.setTitle(this.m_device.getLabel(this));
        }
        this.m_custom_action_bar_view.setButtonCopyVisibility(true);
        // The same button opens copy mode and later performs the copy; toggleCopy swaps its icon
        // between the two roles.
        this.m_custom_action_bar_view.setButtonCopyClickListener(this.m_copy_click_listener);
        this.getSupportActionBar().setCustomView((View)this.m_custom_action_bar_view, layoutParams);
        this.m_btn_wr_monday = (CheckedTextView)this.findViewById(R.id.btn_wr_monday);
        this.m_btn_wr_tuesday = (CheckedTextView)this.findViewById(R.id.btn_wr_tuesday);
        this.m_btn_wr_wednesday = (CheckedTextView)this.findViewById(R.id.btn_wr_wednesday);
        this.m_btn_wr_thursday = (CheckedTextView)this.findViewById(R.id.btn_wr_thursday);
        this.m_btn_wr_friday = (CheckedTextView)this.findViewById(R.id.btn_wr_friday);
        this.m_btn_wr_saturday = (CheckedTextView)this.findViewById(R.id.btn_wr_saturday);
        this.m_btn_wr_sunday = (CheckedTextView)this.findViewById(R.id.btn_wr_sunday);
        this.m_ll_copy_cb_container = (LinearLayout)this.findViewById(R.id.ll_copy_cb_container);
        this.m_cb_copy_wr_monday = (CheckBox)this.findViewById(R.id.cb_copy_wr_monday);
        this.m_cb_copy_wr_tuesday = (CheckBox)this.findViewById(R.id.cb_copy_wr_tuesday);
        this.m_cb_copy_wr_wednesday = (CheckBox)this.findViewById(R.id.cb_copy_wr_wednesday);
        this.m_cb_copy_wr_thursday = (CheckBox)this.findViewById(R.id.cb_copy_wr_thursday);
        this.m_cb_copy_wr_friday = (CheckBox)this.findViewById(R.id.cb_copy_wr_friday);
        this.m_cb_copy_wr_saturday = (CheckBox)this.findViewById(R.id.cb_copy_wr_saturday);
        this.m_cb_copy_wr_sunday = (CheckBox)this.findViewById(R.id.cb_copy_wr_sunday);
        this.m_sw_mode_cooling_heating = (CustomSwitch)this.findViewById(R.id.sw_mode_cooling_heating);
        this.m_tv_cooling = (TextView)this.findViewById(R.id.tv_cooling);
        this.m_tv_heating = (TextView)this.findViewById(R.id.tv_heating);
        this.m_list_weekly_timer_slots = (ListView)this.findViewById(R.id.list_weekly_timer_slots);
        this.m_btn_add_weekly_timer_slot = (ImageButton)this.findViewById(R.id.btn_add_weekly_timer_slot);
        this.m_ll_loading_view = (LinearLayout)this.findViewById(R.id.ll_loading_view);
        // Swallow clicks while the loader is shown
        this.m_ll_loading_view.setOnClickListener(view -> {});
        this.m_btn_wr_monday.setOnClickListener(this.m_btn_day_listener);
        this.m_btn_wr_tuesday.setOnClickListener(this.m_btn_day_listener);
        this.m_btn_wr_wednesday.setOnClickListener(this.m_btn_day_listener);
        this.m_btn_wr_thursday.setOnClickListener(this.m_btn_day_listener);
        this.m_btn_wr_friday.setOnClickListener(this.m_btn_day_listener);
        this.m_btn_wr_saturday.setOnClickListener(this.m_btn_day_listener);
        this.m_btn_wr_sunday.setOnClickListener(this.m_btn_day_listener);
        this.m_list_weekly_timer_slots.setOnItemClickListener(this.m_list_item_selected_listener);
        this.m_list_weekly_timer_slots.setOnItemLongClickListener(this.m_list_item_long_click);
        this.m_btn_add_weekly_timer_slot.setOnClickListener(this.m_btn_add_click_listener);
        // Everything that reads the timer runs only when a device was found.
        if (this.m_device != null) {
            if (this.m_weekly_timer == null) {
                // updateCache runs before any day is checked, so getDayChecked inside it returns
                // the Monday fallback.
                this.updateCache();
            }
            // Calendar.DAY_OF_WEEK gives Sunday = 1 to Saturday = 7, the same numbering
            // getDayChecked returns, so each case selects the matching button.
            int day = this.m_last_day_checked == -1 ? Calendar.getInstance().get(Calendar.DAY_OF_WEEK) : this.m_last_day_checked;
            switch (day) {
                case Calendar.SUNDAY:
                    this.checkBtnDay(this.m_btn_wr_sunday);
                    break;
                case Calendar.MONDAY:
                    this.checkBtnDay(this.m_btn_wr_monday);
                    break;
                case Calendar.TUESDAY:
                    this.checkBtnDay(this.m_btn_wr_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    this.checkBtnDay(this.m_btn_wr_wednesday);
                    break;
                case Calendar.THURSDAY:
                    this.checkBtnDay(this.m_btn_wr_thursday);
                    break;
                case Calendar.FRIDAY:
                    this.checkBtnDay(this.m_btn_wr_friday);
                    break;
                case Calendar.SATURDAY:
                    this.checkBtnDay(this.m_btn_wr_saturday);
                    break;
                default:
                    this.checkBtnDay(this.m_btn_wr_monday);
            }
            // The day is now checked, so Wi-Fi gateway heat pumps take the mode of that day.
            if (this.m_device instanceof HitachiAirToAirHeatPump && ((HitachiAirToAirHeatPump)this.m_device).isWifiGateway()) {
                this.m_sw_mode_cooling_heating.setChecked(this.m_weekly_timer.isHeatingForDay(this.getDayChecked()));
            }
            // Applies the dimming for non-reversible zones and the label colours, then rebuilds
            // the list for the checked day and mode.
            this.updateView();
        }
        this.m_sw_mode_cooling_heating.setTextDisplay(false);
        // In reduced mode the switch is forced to cooling, dimmed, reset to unchecked on any
        // toggle, and a tap shows the reduced-mode warning. m_sw_cool_heat_listener is not
        // attached in this branch, so no mode change is saved.
        if (ReducedModeHelper.deviceCanBeInReducedMode(this.m_device) && ReducedModeHelper.isInReducedMode()) {
            this.m_sw_mode_cooling_heating.setChecked(false);
            this.m_sw_mode_cooling_heating.setAlpha(0.5f);
            this.m_sw_mode_cooling_heating.setOnCheckedChangeListener((compoundButton, isChecked) -> DeviceWeeklyTimerActivity.this.m_sw_mode_cooling_heating.setChecked(false));
            this.m_sw_mode_cooling_heating.setOnClickListener(view -> ReducedModeHelper.displayReducedModeWarning(DeviceWeeklyTimerActivity.this));
        } else {
            this.m_sw_mode_cooling_heating.setOnCheckedChangeListener(this.m_sw_cool_heat_listener);
        }
    }

    /**
     * Pairs with the registration in onCreate, so the manager stops calling back into a destroyed
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        CommandScheduleEditManager.getInstance().unregisterListener(this);
    }

    /**
     * Back first leaves copy mode, dropping the ticked boxes, and closes the screen only outside
     * copy mode.
     */
    public void onBackPressed() {
        if (this.m_is_in_copy_mode) {
            this.toggleCopy(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The Up arrow behaves like back. The call still falls through to super for every item.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            if (this.m_is_in_copy_mode) {
                this.toggleCopy(false);
            } else {
                this.finish();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Picks the timer source and sets the switch from it. A HitachiAirToWaterHeatingZone without
     * sensor uses its main component's timer; anything else uses the device's own.
     */
    private void updateCache() {
        if (this.m_device instanceof HitachiAirToWaterHeatingZone && !((HitachiAirToWaterHeatingZone)this.m_device).getMainComponent().hasSensor()) {
            this.m_weekly_timer = WeeklyTimerManager.getInstance().getWeeklyTimer(((HitachiAirToWaterHeatingZone)this.m_device).getMainComponent());
        } else {
            this.m_weekly_timer = WeeklyTimerManager.getInstance().getWeeklyTimer((Device)this.m_device);
        }
        // Wi-Fi gateway heat pumps store the mode per day. For other devices the mode is the
        // enabled flag of the heating rules, as switchHeatingCooling sets it: the first heating
        // rule decides, and an empty heating list means cooling.
        if (this.m_device instanceof HitachiAirToAirHeatPump && ((HitachiAirToAirHeatPump)this.m_device).isWifiGateway()) {
            boolean heating = this.m_weekly_timer.isHeatingForDay(this.getDayChecked());
            this.m_sw_mode_cooling_heating.setChecked(heating);
        } else {
            boolean heating = this.m_weekly_timer.getHeatingCommandToList().size() > 0 ? this.m_weekly_timer.getHeatingCommandToList().get(0).isEnabled() : false;
            this.m_sw_mode_cooling_heating.setChecked(heating);
        }
    }

    /**
     * Only HitachiHitachiAirToWaterHeatingZone devices get the dimmed switch when not reversible;
     * toggling it then shows the notice from the switch listener.
     */
    private void updateView() {
        if (this.m_device instanceof HitachiHitachiAirToWaterHeatingZone) {
            if (((HitachiHitachiAirToWaterHeatingZone)this.m_device).getMainComponent().isReversible()) {
                this.m_sw_mode_cooling_heating.setAlpha(1.0f);
            } else {
                this.m_sw_mode_cooling_heating.setAlpha(0.5f);
            }
        }
        this.updateSwitchLabels();
        this.updateListContent();
    }

    /**
     * Unchecks all seven buttons so that at most one is checked afterwards, which getDayChecked
     * relies on. A null argument only clears them and skips the list refresh.
     */
    private void checkBtnDay(CheckedTextView checkedTextView) {
        this.m_btn_wr_monday.setChecked(false);
        this.m_btn_wr_tuesday.setChecked(false);
        this.m_btn_wr_wednesday.setChecked(false);
        this.m_btn_wr_thursday.setChecked(false);
        this.m_btn_wr_friday.setChecked(false);
        this.m_btn_wr_saturday.setChecked(false);
        this.m_btn_wr_sunday.setChecked(false);
        if (checkedTextView != null) {
            checkedTextView.setChecked(true);
            this.updateListContent();
        }
    }

    /**
     * The heating label turns orange when the switch is checked and the cooling label turns cyan
     * otherwise; the inactive label turns light gray.
     */
    private void updateSwitchLabels() {
        if (this.m_sw_mode_cooling_heating.isChecked()) {
            this.m_tv_heating.setTextColor(ContextCompat.getColor(this, R.color.orange));
            this.m_tv_cooling.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
        } else {
            this.m_tv_heating.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
            this.m_tv_cooling.setTextColor(ContextCompat.getColor(this, R.color.cyan));
        }
    }

    /**
     * Rebuilds the adapter from scratch each time. It passes the day's rules in ascending time
     * order, since TreeMap values follow key order, and the next day's first rule separately.
     */
    private void updateListContent() {
        TreeMap<Integer, WeeklyTimerRule> nextDayRules = null;
        TreeMap<Integer, WeeklyTimerRule> dayRules = null;
        // With no timer yet, both maps stay null, so an empty list is shown and the add button
        // stays visible.
        if (this.m_weekly_timer != null) {
            dayRules = this.m_sw_mode_cooling_heating.isChecked() ? this.m_weekly_timer.getHeatingRulesForDay(this.getDayChecked()) : this.m_weekly_timer.getCoolingRulesForDay(this.getDayChecked());
            nextDayRules = this.m_sw_mode_cooling_heating.isChecked() ? this.m_weekly_timer.getHeatingRulesForDay(this.getDayChecked() != 7 ? this.getDayChecked() + 1 : 1) : this.m_weekly_timer.getCoolingRulesForDay(this.getDayChecked() != 7 ? this.getDayChecked() + 1 : 1);
        }
        List<WeeklyTimerRule> rules = new ArrayList<>();
        if (dayRules != null) {
            rules.addAll(dayRules.values());
        }
        WeeklyTimerRule weeklyTimerRule = null;
        // An empty or missing next-day map leaves null here, and the adapter receives it as-is.
        if (nextDayRules != null && nextDayRules.size() > 0 && nextDayRules.firstKey() != null) {
            weeklyTimerRule = nextDayRules.get(nextDayRules.firstKey());
        }
        // m_device is cast to Device, so this needs a non-null device of that type.
        this.m_list_weekly_timer_slots.setAdapter(new WeeklyTimerRuleAdapter(this, rules, weeklyTimerRule, ((Device)this.m_device).getDeviceUrl()));
        // Six or more slots hide the add button, matching the size check in the add listener.
        if (dayRules != null && dayRules.size() >= 6) {
            this.m_btn_add_weekly_timer_slot.setVisibility(View.GONE);
        } else {
            this.m_btn_add_weekly_timer_slot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a Calendar constant (Sunday = 1 to Saturday = 7), scanning the buttons from Monday
     * to Sunday. With no button checked it falls back to Monday, as happens during the first
     * updateCache.
     */
    private int getDayChecked() {
        if (this.m_btn_wr_monday.isChecked()) {
            return Calendar.MONDAY;
        }
        if (this.m_btn_wr_tuesday.isChecked()) {
            return Calendar.TUESDAY;
        }
        if (this.m_btn_wr_wednesday.isChecked()) {
            return Calendar.WEDNESDAY;
        }
        if (this.m_btn_wr_thursday.isChecked()) {
            return Calendar.THURSDAY;
        }
        if (this.m_btn_wr_friday.isChecked()) {
            return Calendar.FRIDAY;
        }
        if (this.m_btn_wr_saturday.isChecked()) {
            return Calendar.SATURDAY;
        }
        if (this.m_btn_wr_sunday.isChecked()) {
            return Calendar.SUNDAY;
        }
        return Calendar.MONDAY;
    }

    /**
     * Copy mode disables the day buttons and the mode switch so the source day and mode stay
     * fixed, clears every target box, and swaps the action-bar icon to the done image. Leaving
     * copy mode restores the buttons, the switch and the copy icon, and collapses the box row.
     */
    private void toggleCopy(boolean copyMode) {
        this.m_btn_wr_monday.setEnabled(!copyMode);
        this.m_btn_wr_tuesday.setEnabled(!copyMode);
        this.m_btn_wr_wednesday.setEnabled(!copyMode);
        this.m_btn_wr_thursday.setEnabled(!copyMode);
        this.m_btn_wr_friday.setEnabled(!copyMode);
        this.m_btn_wr_saturday.setEnabled(!copyMode);
        this.m_btn_wr_sunday.setEnabled(!copyMode);
        if (copyMode) {
            this.m_cb_copy_wr_monday.setChecked(false);
            this.m_cb_copy_wr_tuesday.setChecked(false);
            this.m_cb_copy_wr_wednesday.setChecked(false);
            this.m_cb_copy_wr_thursday.setChecked(false);
            this.m_cb_copy_wr_friday.setChecked(false);
            this.m_cb_copy_wr_saturday.setChecked(false);
            this.m_cb_copy_wr_sunday.setChecked(false);
            this.m_is_in_copy_mode = true;
            this.m_ll_copy_cb_container.setVisibility(View.VISIBLE);
            this.m_sw_mode_cooling_heating.setEnabled(false);
            this.m_custom_action_bar_view.setButtonCopyImage(R.drawable.ic_done_white);
            ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(this.m_ll_copy_cb_container, 100, ExpandCollapseAnimation.EXPAND);
            this.m_ll_copy_cb_container.startAnimation(expandCollapseAnimation);
        } else {
            this.m_is_in_copy_mode = false;
            this.m_ll_copy_cb_container.setVisibility(View.GONE);
            this.m_sw_mode_cooling_heating.setEnabled(true);
            this.m_custom_action_bar_view.setButtonCopyImage(R.drawable.content_copy_white);
            ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(this.m_ll_copy_cb_container, 100, ExpandCollapseAnimation.COLLAPSE);
            this.m_ll_copy_cb_container.startAnimation(expandCollapseAnimation);
        }
    }

    /**
     * Called after the switch has changed, so the labels and the list now show the new mode. Wi-Fi
     * gateway heat pumps only save, and the mode travels as the switch state passed to
     * WeeklyTimerManager. Other devices enable every rule of the chosen mode and disable every
     * rule of the other mode before saving.
     */
    private void switchHeatingCooling(boolean heating) {
        this.updateSwitchLabels();
        this.updateListContent();
        if (this.m_device instanceof HitachiAirToAirHeatPump && ((HitachiAirToAirHeatPump)this.m_device).isWifiGateway()) {
            this.onSaveCommandSchedule();
        } else {
            for (WeeklyTimerRule weeklyTimerRule : this.m_weekly_timer.getCoolingCommandToList()) {
                weeklyTimerRule.setEnabled(!heating);
            }
            for (WeeklyTimerRule weeklyTimerRule : this.m_weekly_timer.getHeatingCommandToList()) {
                weeklyTimerRule.setEnabled(heating);
            }
            this.onSaveCommandSchedule();
        }
    }

    /**
     * Callback from the edit flow, also called here after a copy, a delete or a mode switch. It
     * sends the whole timer plus the switch state to WeeklyTimerManager, using the same
     * device-or-main-component choice as updateCache.
     */
    @Override
    public void onSaveCommandSchedule() {
        if (this.m_device instanceof HitachiAirToWaterHeatingZone && !((HitachiAirToWaterHeatingZone)this.m_device).getMainComponent().hasSensor()) {
            WeeklyTimerManager.getInstance().setWeeklyTimerForDevice(((HitachiAirToWaterHeatingZone)this.m_device).getMainComponent(), this.m_weekly_timer, this.m_sw_mode_cooling_heating.isChecked());
        } else {
            WeeklyTimerManager.getInstance().setWeeklyTimerForDevice((Device)this.m_device, this.m_weekly_timer, this.m_sw_mode_cooling_heating.isChecked());
        }
        this.updateListContent();
        // The loader covers the screen and swallows taps for 5000 ms. Each save queues its own
        // hide message, so after two quick saves the first message hides the loader before the
        // second delay ends.
        this.m_ll_loading_view.setVisibility(View.VISIBLE);
        this.m_handler.sendEmptyMessageDelayed(HIDE_LOADER, 5000);
    }

    /**
     * The edit screen was cancelled: m_weekly_timer is replaced with what WeeklyTimerManager
     * returns, then the labels and the list are redrawn from it.
     */
    @Override
    public void onCancelCommandSchedule() {
        // The flag brackets only updateCache, whose setChecked would otherwise fire the switch
        // listener and save a mode change.
        this.m_is_reloading_cache = true;
        this.updateCache();
        this.m_is_reloading_cache = false;
        this.updateSwitchLabels();
        this.updateListContent();
    }

    /**
     * Maps copy box indexes 0 to 6 onto Monday to Sunday; any other index yields Monday.
     */
    private int getDayFromIndex(int index) {
        if (index == 0) {
            return Calendar.MONDAY;
        }
        if (index == 1) {
            return Calendar.TUESDAY;
        }
        if (index == 2) {
            return Calendar.WEDNESDAY;
        }
        if (index == 3) {
            return Calendar.THURSDAY;
        }
        if (index == 4) {
            return Calendar.FRIDAY;
        }
        if (index == 5) {
            return Calendar.SATURDAY;
        }
        if (index == 6) {
            return Calendar.SUNDAY;
        }
        return Calendar.MONDAY;
    }

}
