package com.elbelio.HiKumo.managers;

import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.model.WeeklyTimerRule;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Singleton class used to manage the state of a weekly timer when we are editing it.
 */
public class CommandScheduleEditManager
{
    /** Interface to implement to listen to this manager changes. */
    public interface CommandScheduleEditManagerListener
    {
        /** Called when the user saved modifications to the timer. */
        void onSaveCommandSchedule();

        /** Called when the user discarded modification to the timer being edited. */
        void onCancelCommandSchedule();
    }

    /** Singleton instance of this manager. */
    private static CommandScheduleEditManager m_instance;

    /**
     * Rules of the day being edited, kept in ascending key order by the TreeMap. The map is shared
     * by reference, so changes made through getDayRules change this state.
     */
    private TreeMap<Integer, WeeklyTimerRule> m_day_rules;

    /**
     * Rules around the one being edited. All three stay null until set, and nothing here resets
     * them.
     */
    private WeeklyTimerRule m_previous_command = null;
    private WeeklyTimerRule m_current_command = null;
    private WeeklyTimerRule m_next_command = null;

    private IHitachiDevice m_device = null;

    /** List of registered listeners to this manager. */
    private List<CommandScheduleEditManagerListener> m_listeners = new ArrayList<>();

    /** Private constructor. */
    private CommandScheduleEditManager()
    {
    }

    /** Returns the singleton instance of this manager. */
    public static CommandScheduleEditManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new CommandScheduleEditManager();
        }
        return m_instance;
    }

    /** Registers a listener to this manager. */
    public void registerListener(final CommandScheduleEditManagerListener listener)
    {
        // Duplicates are not filtered, so a listener added twice is called twice and needs two
        // unregister calls.
        m_listeners.add(listener);
    }

    /** Unregisters a listener to this manager. */
    public void unregisterListener(final CommandScheduleEditManagerListener listener)
    {
        m_listeners.remove(listener);
    }

    /** Notifies all listeners that the schedule has been saved. */
    public void notifySave()
    {
        // A listener must not register or unregister from inside this callback, or the ArrayList
        // iterator throws ConcurrentModificationException.
        for (final CommandScheduleEditManagerListener listener : m_listeners)
        {
            listener.onSaveCommandSchedule();
        }
    }

    /** Notifies all listeners that the schedule has been cancelled. */
    public void notifyCancel()
    {
        // Same rule as notifySave: the listener list must not change during the loop.
        for (final CommandScheduleEditManagerListener listener : m_listeners)
        {
            listener.onCancelCommandSchedule();
        }
    }

    public WeeklyTimerRule getCurrentCommand() {
        return m_current_command;
    }

    public TreeMap<Integer, WeeklyTimerRule> getDayRules() {
        return m_day_rules;
    }

    public IHitachiDevice getDevice() {
        return m_device;
    }

    public WeeklyTimerRule getNextCommand() {
        return m_next_command;
    }

    public WeeklyTimerRule getPreviousCommand() {
        return m_previous_command;
    }

    public void setCurrentCommand(WeeklyTimerRule currentCommand) {
        m_current_command = currentCommand;
    }

    public void setDayRules(TreeMap<Integer, WeeklyTimerRule> dayRules) {
        m_day_rules = dayRules;
    }

    public void setDevice(IHitachiDevice device) {
        m_device = device;
    }

    public void setNextCommand(WeeklyTimerRule nextCommand) {
        m_next_command = nextCommand;
    }

    public void setPreviousCommand(WeeklyTimerRule previousCommand) {
        m_previous_command = previousCommand;
    }
}
