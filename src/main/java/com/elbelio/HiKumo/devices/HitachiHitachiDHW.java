/*
 * Adapts the DHW device for the app: it appears in the device list, inflates its full and tile
 * views, and replaces labels containing "MODBUS" with a localized name. It has no weekly timer and
 * no holiday support, returning an empty rule list and nulls. Availability needs the base check to
 * pass and then either a local session or a live gateway whose id is the device URL's host.
 */
package com.elbelio.HiKumo.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.HitachiDHWView;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.devices.views.tiles.HitachiDHWTileView;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.drarefen.epos.device.overkiz.HitachiDHW;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.Gateway;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HitachiHitachiDHW extends HitachiDHW implements IHitachiDevice {

    /**
     * Upper temperature bound for this device, 70; no method shown here reads it.
     */
    public final static float MAX_TEMPERATURE = 70;
    /**
     * Lower temperature bound for this device, 30.
     */
    public final static float MIN_TEMPERATURE = 30;

    public HitachiHitachiDHW(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean displayInList() {
        return true;
    }

    @Override
    public HitachiDeviceView<?> getView(Context context, ViewGroup parent, boolean attachToRoot) {
        HitachiDHWView view = (HitachiDHWView) LayoutInflater.from(context).inflate(R.layout.device_view_hitachi_dhw, parent, attachToRoot);
        view.setDevice(this);
        return view;
    }

    @Override
    public HitachiDeviceView<?> getTileView(Context context, ViewGroup parent, boolean attachToRoot) {
        HitachiDHWTileView view = (HitachiDHWTileView) LayoutInflater.from(context).inflate(R.layout.device_tile_view_hitachi_dhw, parent, attachToRoot);
        view.setDevice(this);
        return view;
    }

    @Override
    public List<CalendarRuleWeekly> createWeeklyRules(boolean[] daysOfWeek, int hours, int minutes) {
        // No schedule is stored; an empty list is returned, matching hasWeeklyTimer returning
        // false.
        return new ArrayList<>();
    }

    @Override
    public boolean hasWeeklyTimer() {
        return false;
    }

    @Override
    public CalendarRuleSpecificDay getCalendarRulesForHolidayMode(Date date) {
        // Holiday mode is not supported; callers must handle null.
        return null;
    }

    @Override
    public Action getActionForHolidayMode(Date date, float temperature) {
        return null;
    }

    @Override
    public String getLabel(Context context) {
        if (super.getLabel().contains("MODBUS")) {
            return context.getString(R.string.device_default_name_dhw);
        } else {
            return super.getLabel();
        }
    }

    @Override
    public boolean isAvailable() {
        if (!super.isAvailable())
            return false;

        try {
            // A local session skips the gateway lookup and counts as available.
            if (LocalModeManager.getInstance().isSessionLocal())
                return true;
            URI uri = new URI(getDeviceUrl());
            // The URL's host is the gateway id; an unknown gateway or a malformed URL yields
            // false.
            Gateway gateway = GatewayManager.getInstance().getGatewayById(uri.getHost());
            if (gateway != null) {
                return gateway.isAlive();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }
}
