package com.elbelio.HiKumo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elbelio.HiKumo.R;

import java.util.List;

/**
 * Lists discovered device names as plain strings, in a dark or light row layout.
 */
public class DiscoveredDevicesAdapter extends ArrayAdapter<String>
{
    private boolean m_light_enabled;

    public DiscoveredDevicesAdapter(Context context, List<String> users)
    {
        super(context, 0, users);
        m_light_enabled = false;
    }

    public DiscoveredDevicesAdapter(Context context)
    {
        super(context, 0);
        m_light_enabled = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String device = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // The layout is chosen only when a row is inflated. Recycled rows keep the layout they
            // were created with, so light mode should be set before the list is first drawn.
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
        label.setText(device);
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Only rows inflated after this call use the new layout.
     */
    public void setLightMode(boolean light_mode)
    {
        m_light_enabled = light_mode;
    }
}
