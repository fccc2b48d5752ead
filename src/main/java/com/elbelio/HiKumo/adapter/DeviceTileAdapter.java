/*
 * Shows devices as tiles. The constructor that takes a list keeps only devices that implement
 * IHitachiDevice and report that they should be displayed. Each device builds its own row view.
 */
package com.elbelio.HiKumo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.drarefen.epos.device.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceTileAdapter extends ArrayAdapter<Device>
{
    public DeviceTileAdapter(Context context)
    {
        super(context, 0);
    }

    public DeviceTileAdapter(Context context, List<Device> user)
    {
        super(context, 0);
        List<Device> device_list = new ArrayList<>();
        for (Device dev:user)
        {
            // Both tests must pass for a device to be kept, because getView casts every item to
            // IHitachiDevice; any other device is dropped here.
            if (dev instanceof IHitachiDevice && ((IHitachiDevice)dev).displayInList())
            {
                device_list.add(dev);
            }
        }
        addAll(device_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        IHitachiDevice device = (IHitachiDevice) getItem(position);
        // Each device builds its own tile view
        convertView = device.getTileView(getContext(), parent, false);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
