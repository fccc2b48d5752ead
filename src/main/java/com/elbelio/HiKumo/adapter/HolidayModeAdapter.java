/*
 * Lists devices, each with a check box, and writes every box change straight back into its
 * CheckableDevice. A heating zone without a sensor is toggled together with the sibling zones it
 * shares a main component with, matched by device URL. Devices that can be in reduced mode cannot
 * be changed while that mode is on. getAllItems returns every item with its checked state for the
 * caller to read.
 */
package com.elbelio.HiKumo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.helper.ReducedModeHelper;
import com.elbelio.HiKumo.model.CheckableDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;

import java.util.ArrayList;
import java.util.List;

public class HolidayModeAdapter extends ArrayAdapter<CheckableDevice>{

    public HolidayModeAdapter(Context context)
    {
        super(context, 0);
    }

    public HolidayModeAdapter(Context context, List<CheckableDevice> users)
    {
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final CheckableDevice device = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_holiday_mode, parent, false);
        }
        // Lookup view for data population
        CheckBox checked_status = (CheckBox) convertView.findViewById(R.id.cb_device_checked);
        TextView label = (TextView) convertView.findViewById(R.id.tv_device_label);
        // The information button shows only for air-to-air heat pumps that are not Wi-Fi gateways;
        // tapping it opens a warning dialog.
        ImageButton info_ovp = (ImageButton) convertView.findViewById(R.id.btn_warn_ovp_ata);

        if(device.getDevice() instanceof HitachiAirToAirHeatPump
                && !((HitachiAirToAirHeatPump)device.getDevice()).isWifiGateway())
        {
            info_ovp.setVisibility(View.VISIBLE);
        }
        else
        {
            info_ovp.setVisibility(View.GONE);
        }

        // Alpha is reset first because rows are recycled; a row dims to half opacity only when its
        // device can be in reduced mode and reduced mode is currently on.
        convertView.setAlpha(1.0f);
        if(ReducedModeHelper.deviceCanBeInReducedMode(device.getDevice()))
        {
            if(ReducedModeHelper.isInReducedMode())
            {
                convertView.setAlpha(0.5f);
            }
        }
        info_ovp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.title_information);
                builder.setMessage(R.string.hlrr_holidays_warning);
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.create();
                dialog.show();
                TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                // The message view is looked up only after show(), because the dialog builds its
                // views when it is shown; its text is then set to the default typeface.
                textView.setTypeface(Typeface.DEFAULT);
            }
        });
        // Populate the data into the template view using the data object
        checked_status.setOnCheckedChangeListener(null);
        // The old listener was detached just above, so setting the stored state on a recycled box
        // does not fire the previous row's listener and overwrite that row's item.
        checked_status.setChecked(device.isChecked());
        checked_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(device.getDevice() instanceof HitachiAirToWaterHeatingZone)
                {
                    // A zone whose main component has a sensor is toggled on its own.
                    if(((HitachiAirToWaterHeatingZone)device.getDevice()).getMainComponent().hasSensor())
                    {
                        device.setChecked(isChecked);
                    }
                    else
                    {
                        // Without a sensor, both zones of the same main component change together:
                        // every item whose device URL equals the zone 1 or zone 2 URL gets the new
                        // state. A missing zone leaves its URL null, which no URL equals. The
                        // tapped item itself is updated through this loop when its URL is one of
                        // the two.
                        String url_zone1 = null, url_zone2 = null;
                        if(((HitachiAirToWaterHeatingZone)device.getDevice()).getMainComponent().getZone1() != null)
                        {
                            url_zone1 = ((HitachiAirToWaterHeatingZone)device.getDevice()).getMainComponent().getZone1().getDeviceUrl();
                        }
                        if(((HitachiAirToWaterHeatingZone)device.getDevice()).getMainComponent().getZone2() != null)
                        {
                            url_zone2 = ((HitachiAirToWaterHeatingZone)device.getDevice()).getMainComponent().getZone2().getDeviceUrl();
                        }

                        for (int i = 0; i < getCount(); i++)
                        {
                            if(getItem(i).getDevice() != null)
                            {
                                String url =  ((Device) getItem(i).getDevice()).getDeviceUrl();
                                if(url.equals(url_zone1) ||  url.equals(url_zone2))
                                {
                                    getItem(i).setChecked(isChecked);
                                }
                            }
                        }
                        // Redraws the list so the sibling zone's box shows the state just copied
                        // to it.
                        notifyDataSetChanged();
                    }
                }
                else if(ReducedModeHelper.deviceCanBeInReducedMode(device.getDevice()))
                {
                    // While reduced mode is active, a change is refused. The box is put back to the
                    // item's stored state, which is left unchanged, without firing this listener
                    // again.
                    if(ReducedModeHelper.isInReducedMode())
                    {
                        ReducedModeHelper.displayReducedModeWarning(getContext());
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(device.isChecked());
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    }
                    else
                    {
                        device.setChecked(isChecked);
                    }
                }
                else
                {
                    device.setChecked(isChecked);
                }
            }
        });
        checked_status.setButtonDrawable(device.getIcon());
        label.setText(device.getDevice().getLabel(getContext()));
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Copies the items at positions 0 to getCount() - 1 into a new list. These are the same
     * CheckableDevice objects the rows edit, so their checked flags show every change made in the
     * list.
     */
    public List<CheckableDevice> getAllItems()
    {
        List<CheckableDevice> itemlist = new ArrayList<CheckableDevice>();
        for(int i =0; i < getCount(); i++)
        {
            itemlist.add(this.getItem(i));
        }

        return itemlist;
    }
}
