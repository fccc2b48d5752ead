/*
 * Adapts the library swimming-pool device to the app's IHitachiDevice contract. It inflates the
 * device's full view and tile view, reports no weekly-timer or holiday-mode support, and swaps
 * labels containing MODBUS for a localized default name. isAvailable first requires the base
 * availability check to pass. In a local session that is enough; otherwise the host part of the
 * device URL is looked up as a gateway id, and that gateway's alive flag decides.
 */
package com.elbelio.HiKumo.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.devices.views.HitachiSwimmingPoolView;
import com.elbelio.HiKumo.devices.views.tiles.HitachiSwimmingPoolTileView;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.drarefen.epos.device.overkiz.HitachiSwimmingPool;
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

public class HitachiHitachiSwimmingPool extends HitachiSwimmingPool implements
        IHitachiDevice {

    public HitachiHitachiSwimmingPool(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public HitachiDeviceView<?> getView(Context context, ViewGroup root,
                                        boolean attachToRoot) {
        HitachiSwimmingPoolView view;
        // inflate returns the layout's root view when attachToRoot is false and root itself
        // otherwise; the result is cast to HitachiSwimmingPoolView and bound to this device before
        // it is returned.
        view = (HitachiSwimmingPoolView) LayoutInflater.from(context).inflate(
                R.layout.device_view_hitachi_swimming_pool, root, attachToRoot);
        view.setDevice(this);
        return view;
    }

    @Override
    public HitachiDeviceView<?> getTileView(Context context, ViewGroup root,
                                            boolean attachToRoot) {
        HitachiSwimmingPoolTileView view;
        view = (HitachiSwimmingPoolTileView) LayoutInflater.from(context)
                .inflate(R.layout.device_tile_view_hitachi_swimming_pool, root,
                        attachToRoot);
        view.setDevice(this);
        return view;
    }

    @Override
    public boolean hasWeeklyTimer() {
        // Returning false means CommandScheduleHelper.allDevicesHasGenericCommandSchedulingTrigger
        // never asks this device for a weekly timer.
        return false;
    }

    @Override
    public List<CalendarRuleWeekly> createWeeklyRules(boolean[] days,
                                                      int startStep, int endStep) {
        // A new empty list for any days and step range, in line with hasWeeklyTimer being false.
        List<CalendarRuleWeekly> calendarRuleWeeklies = new ArrayList<CalendarRuleWeekly>();
        return calendarRuleWeeklies;
    }

    @Override
    public CalendarRuleSpecificDay getCalendarRulesForHolidayMode(Date endDate) {
        // Holiday mode has no rule or action here: this method and getActionForHolidayMode both
        // return null, so callers must handle null.
        return null;
    }

    @Override
    public Action getActionForHolidayMode(Date endDate,
                                          float defaultTemperature) {
        return null;
    }

    @Override
    public String getLabel(Context context) {
        // The check is case-sensitive: a label such as "MODBUS 3" shows the localized default pool
        // name, while "Pool" or "modbus" is returned unchanged.
        if (super.getLabel().contains("MODBUS")) {
            return context
                    .getString(R.string.device_default_name_swimming_pool);
        } else {
            return super.getLabel();
        }
    }

    @Override
    public boolean isAvailable() {
        if (!super.isAvailable()) {
            return false;
        }
        if (LocalModeManager.getInstance().isSessionLocal()) {
            return true;
        }

        try {
            // The URL's host is used as the gateway id; a gateway missing from GatewayManager
            // counts as unavailable, the same as a dead one.
            URI uri = new URI(getDeviceUrl());
            Gateway gateway = GatewayManager.getInstance().getGatewayById(
                    uri.getHost());
            return gateway != null ? gateway.isAlive() : false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public boolean displayInList() {
        return true;
    }

    /**
     * Lower and upper temperature bounds for this device: 24 and 33.
     */
    public static final float MIN_TEMPERATURE = 24f;
    public static final float MAX_TEMPERATURE = 33.f;
}
