/*
 * Brings the singleton managers and configurators up, and tears them down, as one group.
 * initializeManagers first gives SessionManager the request manager held by EPOSAgent's request
 * manager factory and registers PollManager for logouts. It then calls initialize on each of the
 * other managers in a fixed sequence. clearManagers calls clear on those singletons, clears the
 * request manager if one exists, and finally resets the offline flag through EPOSAgent. All state
 * lives in the process-wide singletons, so both methods act on the same instances every time they
 * run.
 */
package com.drarefen.epos.agent

import com.drarefen.epos.configurator.BftConfigurator
import com.drarefen.epos.configurator.EPMullerConfigurator
import com.drarefen.epos.configurator.EPNetatmoConfigurator
import com.drarefen.epos.configurator.EnoceanConfigurator
import com.drarefen.epos.configurator.IOConfigurator
import com.drarefen.epos.configurator.OpenDoorsConfigurator
import com.drarefen.epos.configurator.RTDConfigurator
import com.drarefen.epos.configurator.RTSConfigurator
import com.drarefen.epos.configurator.SomfyProtectConfigurator
import com.drarefen.epos.configurator.SomfyThermostatConfigurator
import com.drarefen.epos.configurator.SonosConfigurator
import com.drarefen.epos.configurator.ZigbeeConfigurator
import com.drarefen.epos.manager.AccountManager
import com.drarefen.epos.manager.ActionGroupManager
import com.drarefen.epos.manager.CalendarDayManager
import com.drarefen.epos.manager.CalendarRuleManager
import com.drarefen.epos.manager.CameraManager
import com.drarefen.epos.manager.ConditionGroupManager
import com.drarefen.epos.manager.ConfigurationManager
import com.drarefen.epos.manager.CountryInformationManager
import com.drarefen.epos.manager.DashboardManager
import com.drarefen.epos.manager.DeviceAreaManager
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPAccountManager
import com.drarefen.epos.manager.EPActionGroupManager
import com.drarefen.epos.manager.EPCalendarRuleManager
import com.drarefen.epos.manager.EPConfigurationManager
import com.drarefen.epos.manager.EPConnectivityManager
import com.drarefen.epos.manager.EPDelayedTriggerScheduleManager
import com.drarefen.epos.manager.EPExecutionManager
import com.drarefen.epos.manager.EPGatewayProtocolsManager
import com.drarefen.epos.manager.EPGatewayVersionManager
import com.drarefen.epos.manager.EPHistoryManager
import com.drarefen.epos.manager.EPHistoryValuesManager
import com.drarefen.epos.manager.EPMediaRendererManager
import com.drarefen.epos.manager.EPPlaceManager
import com.drarefen.epos.manager.EPPlacesManager
import com.drarefen.epos.manager.EPSecretsManager
import com.drarefen.epos.manager.EPSetupManager
import com.drarefen.epos.manager.EPUserPreferenceManager
import com.drarefen.epos.manager.EPVersionManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.manager.ExternalServicesManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.manager.InteractiveNotificationManager
import com.drarefen.epos.manager.NotificationManager
import com.drarefen.epos.manager.PartnerOfferManager
import com.drarefen.epos.manager.PlaceManager
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.manager.PushNotificationManager
import com.drarefen.epos.manager.SensorHistoryValuesManager
import com.drarefen.epos.manager.SessionManager
import com.drarefen.epos.manager.SetupTriggerManager
import com.drarefen.epos.manager.UiClassManager
import com.drarefen.epos.manager.UserPreferencesManager
import com.drarefen.epos.manager.ZoneManager
import com.drarefen.epos.provider.scheduledActionGroup.EPScheduledActionGroupRequest

/**
 * Holds no state of its own and only drives the singletons, so it can be an object without fields.
 */
object EposManagerRegistry {
    /**
     * Runs the initialize calls strictly in source order, so a manager placed later runs only
     * after every earlier call has returned; moving lines changes that sequence.
     */
    fun initializeManagers() {

        // Placed before every initialize call so that SessionManager already holds the request
        // manager when the other managers start. The value is read from EPOSAgent's factory at the
        // moment this runs.
        SessionManager.getInstance().setEPOSRequestManager(EPOSAgent.eposRequestManagerFactory.requestManager)
        // PollManager is the only listener registered here, and it is attached again on each call
        // of initializeManagers.
        SessionManager.getInstance().registerLogoutListener(PollManager.getInstance())
        // From here on, each call only asks one singleton to set itself up. None passes arguments
        // or uses a return value, so the order is the only coupling visible in this method.
        GatewayManager.getInstance().initialize()
        DashboardManager.getInstance().initialize()
        DeviceManager.getInstance().initialize()
        ActionGroupManager.getInstance().initialize()
        EPSetupManager.getInstance().initialize()
        PlaceManager.getInstance().initialize()
        SensorHistoryValuesManager.getInstance().initialize()
        ZoneManager.getInstance().initialize()
        DeviceAreaManager.getInstance().initialize()
        CalendarDayManager.getInstance().initialize()
        ConditionGroupManager.getInstance().initialize()
        SetupTriggerManager.getInstance().initialize()
        AccountManager.getInstance().initialize()
        ConfigurationManager.getInstance().initialize()
        EPConfigurationManager.getInstance().initialize()
        IOConfigurator.getInstance().initialize()
        SomfyProtectConfigurator.getInstance().initialize()
        SomfyThermostatConfigurator.getInstance().initialize()
        RTSConfigurator.getInstance().initialize()
        ZigbeeConfigurator.getInstance().initialize()
        RTDConfigurator.getInstance().initialize()
        OpenDoorsConfigurator.getInstance().initialize()
        CameraManager.getInstance().initialize()
        UserPreferencesManager.getInstance().initialize()
        PushNotificationManager.getInstance().initialize()
        InteractiveNotificationManager.getInstance().initialize()
        ExecutionManager.getInstance().initialize()
        NotificationManager.getInstance().initialize()
        CountryInformationManager.getInstance().initialize()
        CountryInformationManager.getInstance().initialize()
        EPMediaRendererManager.instance.initialize()
        SonosConfigurator.getInstance().initialize()
        EPPlaceManager.getInstance().initialize()
        PartnerOfferManager.getInstance().initialize()
        BftConfigurator.getInstance().initialize()
        EPConnectivityManager.getInstance().initialize()
        EPHistoryValuesManager.instance.initialize()
        EPPlacesManager.getInstance().initialize()
        EPVersionManager.instance.initialize()
        EPSecretsManager.getInstance().initialize()
        EPAccountManager.instance.initialize()
        EnoceanConfigurator.getInstance().initialize()
        EPScheduledActionGroupRequest.getInstance().initialize()
        EPUserPreferenceManager.getInstance().initialize()
        EPDelayedTriggerScheduleManager.instance.initialize()
        EPExecutionManager.getInstance().initialize()
        EPHistoryManager.getInstance().initialize()
        // The singletons are reached in three forms: getInstance(), instance, and calls on the
        // type itself as here. A new entry must use the form that its type declares.
        EPActionGroupManager.initialize()
        ExternalServicesManager.initialize()
        EPMullerConfigurator.instance.initialize()
        EPNetatmoConfigurator.instance.initialize()
        CalendarRuleManager.getInstance().initialize()
        EPCalendarRuleManager.initialize()
        EPGatewayProtocolsManager.initialize()
        EPGatewayVersionManager.initialize()
    }

    /**
     * Clears in a different order from initializeManagers, with session and polling state going
     * first. The list also covers PollManager, UiClassManager and InitManager, which
     * initializeManagers does not initialize, so adding a manager means updating both methods
     * separately.
     */
    fun clearManagers() {
        // SessionManager is cleared before PollManager, which initializeManagers registered as its
        // logout listener.
        SessionManager.getInstance().clear()
        PollManager.getInstance().clear()
        UserPreferencesManager.getInstance().clear()
        EPSetupManager.getInstance().clear()
        ActionGroupManager.getInstance().clear()
        DeviceManager.getInstance().clear()
        GatewayManager.getInstance().clear()
        PlaceManager.getInstance().clear()
        UiClassManager.getInstance().clear()
        DashboardManager.getInstance().clear()
        InitManager.getInstance().clear()
        SensorHistoryValuesManager.getInstance().clear()
        ZoneManager.getInstance().clear()
        DeviceAreaManager.getInstance().clear()
        CalendarDayManager.getInstance().clear()
        CalendarRuleManager.getInstance().clear()
        SetupTriggerManager.getInstance().clear()
        AccountManager.getInstance().clear()
        ConditionGroupManager.getInstance().clear()
        ConfigurationManager.getInstance().clear()
        EPConfigurationManager.getInstance().clear()
        IOConfigurator.getInstance().clear()
        SomfyProtectConfigurator.getInstance().clear()
        SomfyThermostatConfigurator.getInstance().clear()
        RTSConfigurator.getInstance().clear()
        ZigbeeConfigurator.getInstance().clear()
        RTDConfigurator.getInstance().clear()
        OpenDoorsConfigurator.getInstance().clear()
        CameraManager.getInstance().clear()
        PushNotificationManager.getInstance().clear()
        InteractiveNotificationManager.getInstance().clear()
        ExecutionManager.getInstance().clear()
        NotificationManager.getInstance().clear()
        CountryInformationManager.getInstance().clear()
        EPMediaRendererManager.instance.clear()
        SonosConfigurator.getInstance().clear()
        BftConfigurator.getInstance().clear()
        EPConnectivityManager.getInstance().clear()
        EPHistoryValuesManager.instance.clear()
        EPPlacesManager.getInstance().clear()
        EPAccountManager.instance.clear()
        // The safe call skips the clear when the factory holds no request manager. The factory
        // reference itself is left in place, so the next initializeManagers reads requestManager
        // from it again.
        EPOSAgent.eposRequestManagerFactory.requestManager?.clear()
        EPPlaceManager.getInstance().clear()
        PartnerOfferManager.getInstance().clear()
        EPVersionManager.instance.clear()
        EPSecretsManager.getInstance().clear()
        EnoceanConfigurator.getInstance().clear()
        EPScheduledActionGroupRequest.getInstance().clear()
        EPUserPreferenceManager.getInstance().clear()
        EPDelayedTriggerScheduleManager.instance.clear()
        EPExecutionManager.getInstance().clear()
        EPHistoryManager.getInstance().clear()
        EPActionGroupManager.clear()
        ExternalServicesManager.clear()
        EPMullerConfigurator.instance.clear()
        EPNetatmoConfigurator.instance.clear()
        EPCalendarRuleManager.clear()
        EPGatewayProtocolsManager.clear()
        EPGatewayVersionManager.clear()

        // Runs after every clear call, so the offline flag is reset only once all managers and the
        // request manager have been cleared. An exception from any earlier clear leaves the flag
        // unchanged.
        EPOSAgent.setIsOffLine(false)
    }
}
