/*
 * Draws devices as rows with a name and an icon. The label comes from the item's IHitachiDevice
 * view and the icon from its concrete device type.
 */
package com.elbelio.HiKumo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterHeatingZone;
import com.elbelio.HiKumo.devices.HitachiHitachiDHW;
import com.elbelio.HiKumo.devices.HitachiHitachiSwimmingPool;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.drarefen.epos.device.Device;

import java.util.List;

public class ListAddDeviceAdapter extends ArrayAdapter<Device>
{

    public ListAddDeviceAdapter(Context context)
    {
        super(context, 0);
    }

    public ListAddDeviceAdapter(Context context, List<Device> users)
    {
        super(context, 0, users);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Every row uses the same layout, so a recycled view can be filled in directly.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_add_device, parent, false);
        }
        // Lookup view for data population
        TextView name = (TextView) convertView.findViewById(R.id.tv_device_label);
        ImageView imgLabel = (ImageView) convertView.findViewById(R.id.img_icon_device);
        // Populate the data into the template view using the data object
        name.setText(((IHitachiDevice)getItem(position)).getLabel(getContext()));
        // The icon is chosen by the first type that matches. HitachiHitachiAirToAirHeatPump and
        // HitachiHitachiAirToWaterHeatingZone share one icon, while HitachiHitachiDHW and
        // HitachiHitachiSwimmingPool each have their own.
        if(getItem(position) instanceof HitachiHitachiAirToAirHeatPump)
        {
            imgLabel.setImageResource(R.drawable.holiday_mode_c);
        }
        else if(getItem(position) instanceof HitachiHitachiAirToWaterHeatingZone)
        {
            imgLabel.setImageResource(R.drawable.holiday_mode_c);
        }
        else if(getItem(position) instanceof HitachiHitachiDHW)
        {
            imgLabel.setImageResource(R.drawable.holiday_mode_shower);
        }
        else if(getItem(position) instanceof HitachiHitachiSwimmingPool)
        {
            imgLabel.setImageResource(R.drawable.devices_list_icon_swimming_pool);
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
