/*
 * Keeps a boolean go-green setting as a user preference and pushes the matching commands to
 * devices. isGoGreen and setGoGreen read and write the preference as the text "true" or "false".
 * setDevicesInGoGreen collects each device's go-green commands into actions and applies them in
 * one batch. Any user preference event is passed on to registered listeners with the freshly read
 * value. Creating the singleton subscribes it to UserPreferencesManager, so this relaying starts
 * with the first getInstance call.
 */
package com.elbelio.HiKumo.managers;

import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterHeatingZone;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterMainComponent;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.UserPreferenceManagerListener;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.UserPreferencesManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class GoGreenManager implements UserPreferenceManagerListener
{
    /**
     * Preference name under which the setting is stored; the first preference with this name is
     * the one read and updated.
     */
    private static final String GO_GREEN_PREF_NAME = "pref.gogreen";
    private static GoGreenManager m_instance;

    public interface GoGreenManagerListener
    {
        void onGoGreenUpdated(boolean isGoGreen);
    }

    private List<GoGreenManagerListener> m_listeners = null;

    private GoGreenManager()
    {
        m_listeners = new ArrayList<>();
        UserPreferencesManager.getInstance().registerListener(this);
    }

    public static GoGreenManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new GoGreenManager();
        }
        return m_instance;
    }

    public boolean isGoGreen()
    {
        UserPreference pref = UserPreferencesManager.getInstance().getFirstUserPreferenceByName(GO_GREEN_PREF_NAME);
        // A missing preference, or any value other than exactly "true", reads as false.
        return( pref != null && pref.getValue().equals("true"));
    }

    public void setGoGreen(final boolean isGoGreen)
    {
        String str_is_gogreen;
        if( isGoGreen == true )
        {
            str_is_gogreen = "true";
        }
        else
        {
            str_is_gogreen = "false";
        }

        // Updates the first preference with this name if one exists and creates it otherwise, so
        // repeated calls from here add no further preferences of this name.
        UserPreference pref = UserPreferencesManager.getInstance().getFirstUserPreferenceByName(GO_GREEN_PREF_NAME);
        if( pref == null )
        {
            UserPreferencesManager.getInstance().createUserPreference(GO_GREEN_PREF_NAME, str_is_gogreen);
        }
        else
        {
            UserPreferencesManager.getInstance().updateUserPreference(pref.getOid(), str_is_gogreen);
        }
    }

    public void setDevicesInGoGreen(final boolean isGoGreen) 
    {
        // Goes through HDeviceManager.getInstance, which yields the local manager only in a local
        // session and the default one otherwise.
        List<Device> list_devices = HDeviceManager.getInstance().getDevices();
        List<Action> list_actions = new ArrayList<>();
        if (list_devices != null)
        {
            for (final Device device : list_devices)
            {
                if( !(device instanceof IHitachiDevice) )
                    continue;

                Action action = new Action(device.getDeviceUrl());

                IHitachiDevice hitachiDevice = (IHitachiDevice) device;
                // Devices without a weekly timer get no action, even though one was already built
                // for them.
                if( !hitachiDevice.hasWeeklyTimer() )
                    continue;

                if (hitachiDevice instanceof HitachiHitachiAirToAirHeatPump)
                {
                    HitachiHitachiAirToAirHeatPump heatPump = (HitachiHitachiAirToAirHeatPump) hitachiDevice;
                    List<Command> commands = heatPump.goGreen(isGoGreen);
                    // A null command list drops this device's action; any non-null list, even an
                    // empty one, adds it.
                    if (commands != null)
                    {
                        for (Command command : commands)
                        {
                            action.addCommand(command);
                        }
                        list_actions.add(action);
                    }
                }
                else if (hitachiDevice instanceof HitachiHitachiAirToWaterHeatingZone && ((HitachiHitachiAirToWaterHeatingZone) hitachiDevice).getMainComponent().hasSensor())
                {
                    // Zone whose main component has a sensor: the zone's own commands go to the
                    // zone's own URL.
                    HitachiHitachiAirToWaterHeatingZone zone = (HitachiHitachiAirToWaterHeatingZone) hitachiDevice;
                    List<Command> commands = zone.goGreen(isGoGreen);
                    if (commands != null)
                    {
                        for (Command command : commands)
                        {
                            action.addCommand(command);
                        }
                        list_actions.add(action);
                    }
                }
                else if (hitachiDevice instanceof HitachiHitachiAirToWaterHeatingZone && !((HitachiHitachiAirToWaterHeatingZone) hitachiDevice).getMainComponent().hasSensor() && ((HitachiHitachiAirToWaterHeatingZone) hitachiDevice).isZone1())
                {
                    // Sensorless main component: only zone 1 sends, with the action retargeted to
                    // the main component's URL and carrying the main component's commands, so a
                    // sensorless zone other than zone 1 adds no action.
                    HitachiHitachiAirToWaterHeatingZone zone = (HitachiHitachiAirToWaterHeatingZone) hitachiDevice;
                    action.setDeviceUrl(zone.getMainComponent().getDeviceUrl());
                    List<Command> commands = ((HitachiHitachiAirToWaterMainComponent) zone.getMainComponent()).goGreen(isGoGreen);
                    if (commands != null)
                    {
                        for (Command command : commands)
                        {
                            action.addCommand(command);
                        }
                        list_actions.add(action);
                    }
                }
            }
        }
        // All collected actions go out in a single apply call, which is made even when the list is
        // empty.
        ExecutionManager.getInstance().apply(list_actions, "", false);
    }

    public void registerListener(final GoGreenManagerListener listener)
    {
        m_listeners.add(listener);
    }

    public void unregisterListener(final GoGreenManagerListener listener)
    {
        m_listeners.remove(listener);
    }

    @Override
    public void onUserPreferenceEvent()
    {
        for (final GoGreenManagerListener listener : m_listeners)
        {
            // isGoGreen is read again for each listener, and this runs on any user preference
            // event, not only on changes to this setting.
            listener.onGoGreenUpdated(isGoGreen());
        }
    }
}
