/*
 * Minimal view for the main component: its three constructors pass straight to the base view and
 * setDevice only stores the device.
 */
package com.elbelio.HiKumo.devices.views;

import android.content.Context;
import android.util.AttributeSet;

import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterMainComponent;

public class HitachiAirToWaterMainComponentView extends HitachiDeviceView<HitachiHitachiAirToWaterMainComponent>
{
    public HitachiAirToWaterMainComponentView(Context context)
    {
        super(context);
    }

    public HitachiAirToWaterMainComponentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiAirToWaterMainComponentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDevice(HitachiHitachiAirToWaterMainComponent device)
    {
        // The device is kept in the inherited field with no refresh of any widget.
        m_device = device;
    }
}
