/*
 * Decides whether devices have a weekly schedule and whether it is switched on, and switches it,
 * across three cases. In a local session the device object is asked. A cloud air-to-air heat pump
 * on a Wi-Fi gateway is judged by its seven weekly calendar rules or by the gateway's
 * remote-calendar flag. Any other device is judged by the generic command-scheduling triggers from
 * SetupTriggerManager. allDevicesHasGenericCommandSchedulingTrigger and showNoWeeklyTimerError
 * both fetch the trigger list once and pass it to deviceHasWeeklyTimer.
 */
package com.elbelio.HiKumo.devices.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.local.HitachiLocalHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.local.ILocalHitachiDevice;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class CommandScheduleHelper {

    /**
     * Returns true when the device list is null or empty. Only IHitachiDevice devices that report
     * hasWeeklyTimer are checked, and the first one without a timer ends the scan with false.
     */
    public static boolean allDevicesHasGenericCommandSchedulingTrigger() {
        List<GenericCommandSchedulingTrigger> triggers = SetupTriggerManager
                .getInstance().getAllGenericCommandSchedulingTriggers();
        if (HDeviceManager.getInstance().getDevices() != null)
            for (Device device : HDeviceManager.getInstance().getDevices()) {
                if (device instanceof IHitachiDevice) {
                    if (((IHitachiDevice) device).hasWeeklyTimer()) {
                        if (!deviceHasWeeklyTimer(device, triggers))
                            return false;
                    }
                }
            }
        return true;

    }

    /**
     * Only the first trigger whose device URL matches is switched and saved through
     * SetupTriggerManager; if none match, nothing changes.
     */
    public static void toggleDeviceScheduleTrigger(String deviceUrl,
                                                   boolean enable) {
        List<GenericCommandSchedulingTrigger> list = SetupTriggerManager
                .getInstance().getAllGenericCommandSchedulingTriggers();

        for (GenericCommandSchedulingTrigger trigger : list) {
            if (trigger.getDeviceUrl().equals(deviceUrl)) {
                if (enable) {
                    trigger.setMode(SetupTrigger.TriggerMode.active);
                } else {
                    trigger.setMode(SetupTrigger.TriggerMode.inactive);
                }
                SetupTriggerManager.getInstance()
                        .updateGenericCommandsSchedulingTrigger(trigger);

                break;
            }
        }
    }

    public static boolean getDeviceScheduleTriggerState(String deviceUrl) {
        Device device = HDeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        // In a local session the device at this URL must be a HitachiLocalHitachiAirToAirHeatPump
        // for the cast, and its own calendar flag is returned.
        if (LocalModeManager.getInstance().isSessionLocal()) {
            return ((HitachiLocalHitachiAirToAirHeatPump) HDeviceManager
                    .getInstance().getDeviceByUrl(deviceUrl))
                    .isCalendarEnabled();
        }
        // For a Wi-Fi-gateway heat pump, the gateway whose id is the URL's host answers. A missing
        // gateway or an unparseable URL falls through to the trigger scan below.
        if ((device != null) && (device instanceof HitachiAirToAirHeatPump)
                && ((HitachiAirToAirHeatPump) device).isWifiGateway()) {
            try {
                URI uri = new URI(deviceUrl);
                Gateway gateway = GatewayManager.getInstance().getGatewayById(
                        uri.getHost());
                if (gateway != null) {
                    return gateway.getRemoteCalendarActivation();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // without a reachable gateway, fall back to the scheduling triggers
        List<GenericCommandSchedulingTrigger> list = SetupTriggerManager
                .getInstance().getAllGenericCommandSchedulingTriggers();
        // The first trigger for this URL decides: active gives true and any other mode gives
        // false. No matching trigger gives false.
        for (GenericCommandSchedulingTrigger trigger : list) {
            if (trigger.getDeviceUrl().equals(deviceUrl)) {
                if (trigger.getMode() == SetupTrigger.TriggerMode.active)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    /**
     * In a local session the device must implement ILocalHitachiDevice. For a Wi-Fi-gateway heat
     * pump, exactly seven weekly rules tagged with its URL count as a timer, so six or eight do
     * not.
     */
    public static boolean deviceHasWeeklyTimer(Device device,
                                               List<GenericCommandSchedulingTrigger> triggers) {
        if (LocalModeManager.getInstance().isSessionLocal()) {
            if (((ILocalHitachiDevice) device).isWeeklyTimerDefined())
                return true;
        } else if (device instanceof HitachiAirToAirHeatPump
                && ((HitachiAirToAirHeatPump) device).isWifiGateway()) {
            List<CalendarRuleWeekly> rules = CalendarRuleManager.getInstance()
                    .getAllCalendarRuleWeekly();

            // one weekly rule per day of the week
            if (HitachiDeviceHelper.getCalendarRulesByDeviceUrl(
                    device.getDeviceUrl(), rules).size() == 7)
                return true;
        } else {
            Device checkDevice = device;
            // A heating zone whose main component has no sensor is scheduled through that
            // component, so the component's URL is the one matched against the triggers.
            if (device instanceof HitachiAirToWaterHeatingZone) {
                HitachiAirToWaterHeatingZone dev = (HitachiAirToWaterHeatingZone) device;
                if (!dev.getMainComponent().hasSensor())
                    checkDevice = dev.getMainComponent();
            }
            // Any trigger with the matching URL counts, whatever its mode.
            for (GenericCommandSchedulingTrigger trigger : triggers) {
                if (trigger.getDeviceUrl().equals(checkDevice.getDeviceUrl())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when it showed the error dialog, so the caller can stop; false means a weekly
     * timer exists and no dialog was shown.
     */
    public static boolean showNoWeeklyTimerError(Context context, Device device) {
        List<GenericCommandSchedulingTrigger> triggers = SetupTriggerManager
                .getInstance().getAllGenericCommandSchedulingTriggers();
        if (!deviceHasWeeklyTimer(device, triggers)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.error_no_weekly_timer);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
            return true;
        }

        return false;
    }
}
