/*
 * Lists a device's weekly timer rules, one row per rule, with each rule's start time, end time and
 * a temperature or mode label, tinted with a colour derived from the rule's parameters. A row ends
 * where the next rule starts. For the last rule it ends at the start of a separately supplied
 * next-day rule, or at 23:59 when there is none. The device is looked up by URL on every row to
 * choose how the rule's parameter list is indexed. One blank row follows the rules, and isEnabled
 * keeps it unclickable.
 */
package com.elbelio.HiKumo.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.helper.HitachiDeviceHelper;
import com.elbelio.HiKumo.devices.helper.HitachiTempColorHelper;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.models.CommandParameter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class WeeklyTimerRuleAdapter extends ArrayAdapter<WeeklyTimerRule> {

    private String device_url;
    /**
     * Rule whose start time closes the day's last row; null makes that row end at 23:59.
     */
    private WeeklyTimerRule next_day_rule;

    public WeeklyTimerRuleAdapter(Context context, String device_url) {
        super(context, 0);
        this.device_url = device_url;
        this.next_day_rule = null;
    }

    public WeeklyTimerRuleAdapter(Context context, List<WeeklyTimerRule> weeklyTimerRules, WeeklyTimerRule next_day_rule, String device_url) {
        super(context, 0, weeklyTimerRules);
        this.device_url = device_url;
        this.next_day_rule = next_day_rule;
    }

    @Override
    public int getCount() {
        // The extra position is the 80dp spacer built at the end of getView; with three rules this
        // returns 4.
        return super.getCount() + 1;
    }

    /**
     * Rule count without the spacer row, used by isEnabled.
     */
    public int getRealCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position < (getCount() - 1)) {
            WeeklyTimerRule item = getItem(position);
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_command_schedule_list, parent, false);

            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
            Calendar calendar = Calendar.getInstance();

            // Rule times are minutes since midnight; for example 450 gives hour 7 and minutes 30.
            int hour = (int) (item.getTime() / 60f);
            int minutes = item.getTime() % 60;

            ImageView img_icon_command = view.findViewById(R.id.img_icon_command);
            TextView tv_start_time = view.findViewById(R.id.tv_start_time);
            TextView tv_end_time = view.findViewById(R.id.tv_end_time);
            TextView tv_temperature = view.findViewById(R.id.tv_temperature);
            ImageView img_back_temperature = view.findViewById(R.id.img_back_temperature);
            ImageView img_icon_atw_mode = view.findViewById(R.id.img_icon_atw_mode);

            Device device = HDeviceManager.getInstance().getDeviceByUrl(device_url);
            img_icon_atw_mode.setVisibility(View.GONE);

            int color;

            // How the parameter list is indexed depends on the device. For a heating zone with a
            // sensor, index 0 is on/off, 1 the mode and 2 the target temperature. For other
            // devices, index 1 is the temperature and 3 the mode.
            if (device instanceof HitachiAirToWaterHeatingZone) {
              if (((HitachiAirToWaterHeatingZone) device).getMainComponent().hasSensor()) {
                // Float.parseFloat throws NumberFormatException unless this value is numeric.
                float targetTemp = Float.parseFloat(item.getParameters().get(2).getValue());
                if (HitachiDeviceHelper.isHeating(item.getParameters().get(1).getValue())) {
                  color = HitachiTempColorHelper.getColorFromTemp(targetTemp, 5.0f, 35.0f, ContextCompat.getColor(getContext(), R.color.orange), ContextCompat.getColor(getContext(), R.color.dark_orange));
                } else {
                  color = HitachiTempColorHelper.getColorFromTemp(targetTemp, 5.0f, 35.0f, ContextCompat.getColor(getContext(), R.color.dark_cyan), ContextCompat.getColor(getContext(), R.color.cyan));
                }
                if (item.getParameters().get(0).getValue().equalsIgnoreCase("off")) {
                  tv_temperature.setText(getContext().getString(R.string.pac_mode_off));
                  // An "off" rule replaces the computed colour with gray and shows the off text
                  // instead of a temperature.
                  color = ContextCompat.getColor(getContext(), R.color.gray);
                } else {
                  tv_temperature.setText(getContext().getString(R.string.x_degree_celcius, Math.round(targetTemp) + ""));
                }
              } else {
                // Without a sensor no target is read, so the colour is computed for 0.0, below the
                // 5 to 35 range.
                if (HitachiDeviceHelper.isHeating(item.getParameters().get(1).getValue())) {
                  color = HitachiTempColorHelper.getColorFromTemp(0.0f, 5.0f, 35.0f, ContextCompat.getColor(getContext(), R.color.orange), ContextCompat.getColor(getContext(), R.color.dark_orange));
                } else {
                  color = HitachiTempColorHelper.getColorFromTemp(0.0f, 5.0f, 35.0f, ContextCompat.getColor(getContext(), R.color.dark_cyan), ContextCompat.getColor(getContext(), R.color.cyan));
                }
                // A zone-1 device reads its stop flag from index 2 and any other zone reads it
                // from index 3. A stopped rule shows gray with the off text and no mode icon.
                if ((((HitachiAirToWaterHeatingZone) device).isZone1() &&
                    (item.getParameters().get(2).getValue().equalsIgnoreCase("stop"))) ||
                    (!((HitachiAirToWaterHeatingZone) device).isZone1() &&
                        (item.getParameters().get(3).getValue().equalsIgnoreCase("stop")))
                ) {
                  tv_temperature.setText(getContext().getString(R.string.pac_mode_off));
                  color = ContextCompat.getColor(getContext(), R.color.gray);
                  img_icon_atw_mode.setVisibility(View.GONE);
                } else {
                  img_icon_atw_mode.setVisibility(View.VISIBLE);
                  tv_temperature.setText("");
                }
                // Only an exact, case-sensitive "eco" shows the eco icon; any other value shows
                // the comfort icon.
                if (item.getParameters().get(0).getValue().equals("eco")) {
                  img_icon_atw_mode.setImageResource(R.drawable.pac_detail_mode_eco);
                } else {
                  img_icon_atw_mode.setImageResource(R.drawable.pac_detail_mode_confort);
                }
              }
            } else {
                // Devices other than heating zones scale the colour over 16 to 32 degrees instead
                // of 5 to 35.
                float targetTemp = Float.parseFloat(item.getParameters().get(1).getValue());
                if (HitachiDeviceHelper.isHeating(item.getParameters().get(3).getValue())) {
                    color = HitachiTempColorHelper.getColorFromTemp(targetTemp, 16.0f, 32.0f, ContextCompat.getColor(getContext(), R.color.orange), ContextCompat.getColor(getContext(), R.color.dark_orange));
                } else {
                    color = HitachiTempColorHelper.getColorFromTemp(targetTemp, 16.0f, 32.0f, ContextCompat.getColor(getContext(), R.color.dark_cyan), ContextCompat.getColor(getContext(), R.color.cyan));
                }
                if (item.getParameters().get(0).getValue().equalsIgnoreCase("off")) {
                    tv_temperature.setText(getContext().getString(R.string.pac_mode_off));
                    color = ContextCompat.getColor(getContext(), R.color.gray);
                } else {
                    tv_temperature.setText(getContext().getString(R.string.x_degree_celcius, Math.round(targetTemp) + ""));
                }

            }

            // mutate gives this row its own drawable state, so the filter does not spread to other
            // views sharing the same drawable resource.
            img_back_temperature.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            // The last column adds the colour's red, green and blue bytes to the icon's channels;
            // for 0xFFFF8000 the offsets are 255, 128 and 0.
            ColorMatrix cm = new ColorMatrix(new float[]
                    {
                            1, 0, 0, 0, (color & 0x00FF0000) >> 16,
                            0, 1, 0, 0, (color & 0x0000FF00) >> 8,
                            0, 0, 1, 0, color & 0x000000FF,
                            0, 0, 0, 1, 0
                    });
            img_icon_command.getDrawable().mutate().setColorFilter(new ColorMatrixColorFilter(cm));

            // Only the time fields are set on today's date, and the formatter follows the device's
            // 12- or 24-hour setting.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, 0);
            tv_start_time.setText(timeFormat.format(calendar.getTime()));

            // True only when another rule follows; the spacer position has no item to read.
            if (position + 1 < getCount() - 1) {
                WeeklyTimerRule nextItem = getItem(position + 1);
                hour = (int) (nextItem.getTime() / 60f);
                minutes = nextItem.getTime() % 60;
            } else {
                if (next_day_rule != null) {
                    hour = (int) (next_day_rule.getTime() / 60f);
                    minutes = next_day_rule.getTime() % 60;
                } else {
                    hour = 23;
                    minutes = 59;
                }
            }

            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, 0);

            tv_end_time.setText(timeFormat.format(calendar.getTime()));

        } else {
            // 80dp converted for the screen density, for example 160 pixels at density 2.0.
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getContext().getResources().getDisplayMetrics());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) pixels);
            view = new View(getContext());
            view.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // With three rules, positions 0 to 2 are enabled and the spacer at 3 is not.
        return position < getRealCount();
    }
}
