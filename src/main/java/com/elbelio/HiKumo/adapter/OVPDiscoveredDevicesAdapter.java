/*
 * Lists discovered devices by label in one of two row layouts, and lets callers check by device
 * URL whether a device is already listed.
 */
package com.elbelio.HiKumo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.drarefen.epos.device.Device;

import java.util.List;

public class OVPDiscoveredDevicesAdapter extends ArrayAdapter<IHitachiDevice>
{
    /**
     * The layout is chosen only when a row is inflated, so setLightMode changes the look of rows
     * created afterwards, while recycled rows keep the layout they were built with.
     */
    private boolean m_light_enabled;

    public OVPDiscoveredDevicesAdapter(Context context, List<IHitachiDevice> users)
    {
        super(context, 0, users);
        m_light_enabled = false;
    }

    public OVPDiscoveredDevicesAdapter(Context context)
    {
        super(context, 0);
        m_light_enabled = false;
    }

    /**
     * Scans every item and compares device URLs rather than object identity, so a different object
     * with the same URL counts as already present. Both the argument and each item are cast to
     * Device.
     */
    public boolean contains(IHitachiDevice device)
    {
        for(int i = 0; i < getCount(); i++)
        {
            if(((Device)device).getDeviceUrl().equals(((Device)getItem(i)).getDeviceUrl()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            if(m_light_enabled)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discovered_device_light, parent, false);
            }
            else
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discovered_devices, parent, false);
            }
        }
        // Lookup view for data population
        TextView label = (TextView) convertView.findViewById(R.id.tv_device_label);
        // Populate the data into the template view using the data object
        label.setText(getItem(position).getLabel(getContext()));
        // Return the completed view to render on screen
        return convertView;
    }

    public void setLightMode(boolean light_mode)
    {
        m_light_enabled = light_mode;
    }
}
