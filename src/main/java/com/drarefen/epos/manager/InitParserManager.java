package com.drarefen.epos.manager;

import android.text.TextUtils;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.events.*;
import com.drarefen.epos.models.ConditionGroup;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.epos.models.PartnerOffer;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.models.Quota;
import com.drarefen.epos.models.ScheduledActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.UserPreference;
import com.drarefen.epos.parsers.JSONAccountParser;
import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.parsers.JSONCalendarRuleParser;
import com.drarefen.epos.parsers.JSONDawnDuskTimeParser;
import com.drarefen.epos.parsers.JSONGatewayVersionParser;
import com.drarefen.epos.parsers.JSONInteractiveNotificationParser;
import com.drarefen.epos.parsers.JSONLoginParser;
import com.drarefen.epos.parsers.JSONSecretsParser;
import com.drarefen.epos.parsers.JSONServiceParser;
import com.drarefen.epos.parsers.JSONSetupParser;
import com.drarefen.epos.parsers.JSONSetupTriggerParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Turns the responses of the init requests (and their demo assets) into models and hands them to
 * the managers. Also turns the event poll responses into Event objects for PollManager.
 */
public class InitParserManager {

    private static final String TAG = "InitParserManager";
    private static InitParserManager sInstance;

    /**
     * The event families, matched by name: "DeviceStateChangedEvent" is DeviceEvent.StateChanged,
     * "EndUserAccountUpdatedEvent" EndUserEvent.Account.Updated, "CommandExecutionStateChangedEvent"
     * the class of that name. The longest family prefix wins.
     */
    private static final List<Class<? extends Event>> EVENT_FAMILIES = new ArrayList<>(Arrays.asList(
            ActionGroupEvent.class, ActionGroupSequenceEvent.class, AugustEvent.class, BFTEvent.class,
            CalendarDayEvent.class, CalendarRuleEvent.class, CameraUploadPhotoEvent.class, CloudEvent.class,
            CommandExecutionStateChangedEvent.class, CommissioningUpdatedEvent.class, ConditionGroupEvent.class,
            DelayedTriggerEvent.class, DeltadoreEvent.class, DeviceEvent.class, DeviceProtocolEvent.class,
            DiscoverEvent.class, DownloadRecordedFileEvent.class, EmailNotificationEvent.class, EnOceanEvent.class,
            EndUserEvent.class, ExecutionEvent.class, ExternalServiceEvent.class, GatewayEvent.class,
            GlobalEvent.class, GroupTriggeredEvent.class, HistoryDeletedEvent.class, ListRecordedFilesEvent.class,
            MainAccountUpdatedEvent.class, OgcpEvent.class, OpenDoorEvent.class, PlaceEvent.class,
            PurgePartialRawDevicesEvent.class, RealTimeSetupNotificationEvent.class,
            RefreshAllDevicesStatesEvent.class, ResellerDelegationEvent.class, SecondaryAccountUpdatedEvent.class,
            SetupQuotaUpdatedEvent.class, SetupTriggerEvent.class, SmsNotificationEvent.class, SomfyEvent.class,
            SonosEvent.class, TokenEvent.class, TriggerExpiredEvent.class, UpnpDiscoverEvent.class,
            UpnpEvent.class, ZigbeeNetworkEvent.class, ZoneEvent.class));

    static {
        Collections.sort(EVENT_FAMILIES, new Comparator<Class<?>>() {
            @Override
            public int compare(Class<?> a, Class<?> b) {
                return b.getSimpleName().length() - a.getSimpleName().length();
            }
        });
    }

    private InitParserManager() {
    }

    public static InitParserManager getInstance() {
        if (sInstance == null) {
            synchronized (InitParserManager.class) {
                if (sInstance == null) {
                    sInstance = new InitParserManager();
                }
            }
        }
        return sInstance;
    }

    // region remote responses

    public boolean processLogin(byte[] content, Map<String, String> headers) {
        return parseLogin(stream(content), headers);
    }

    public boolean processEndUser(byte[] content, Map<String, String> headers) {
        return parseEndUser(stream(content), headers);
    }

    public boolean processSetup(byte[] content, Map<String, String> headers) {
        return parseSetup(stream(content), headers);
    }

    public boolean processActionGroup(byte[] content, Map<String, String> headers) {
        return parseActionGroup(stream(content), headers);
    }

    public boolean processInteractiveNotifications(byte[] content, Map<String, String> headers) {
        return parseInteractiveNotifications(stream(content), headers);
    }

    public boolean processInteractiveNotificationsHistory(byte[] content, Map<String, String> headers) {
        JSONInteractiveNotificationParser parser = new JSONInteractiveNotificationParser();
        if (!parser.parse(stream(content)) || parser.hasError()) return false;
        InteractiveNotificationManager.getInstance().setInteractiveNotifications(parser.getNotifications());
        return true;
    }

    public boolean processCalendarDayList(byte[] content, Map<String, String> headers) {
        return parseCalendarDayList(stream(content), headers);
    }

    public boolean processCalendarDayRules(byte[] content, Map<String, String> headers) {
        return parseCalendarDayRules(stream(content), headers);
    }

    public boolean processConditionGroups(byte[] content, Map<String, String> headers) {
        JSONArray array = array(content, "conditionGroups");
        List<ConditionGroup> conditions = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) conditions.add(new ConditionGroup(object));
        }
        ConditionGroupManager.getInstance().setConditions(conditions);
        return array != null;
    }

    public boolean processScheduleAction(byte[] content, Map<String, String> headers) {
        JSONArray array = array(content, "scheduledActionGroups");
        List<ScheduledActionGroup> scheduled = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) scheduled.add(new ScheduledActionGroup(object));
        }
        DashboardManager.getInstance().setScheduledActionGroup(scheduled);
        return array != null;
    }

    public boolean processHistory(byte[] content, Map<String, String> headers) {
        JSONArray array = array(content, "executions");
        List<HistoryExecution> history = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) history.add(new HistoryExecution(object));
        }
        DashboardManager.getInstance().setHistory(history);
        return array != null;
    }

    public boolean processSetupTrigger(byte[] content, Map<String, String> headers) {
        return parseSetupTrigger(stream(content), headers);
    }

    public boolean processUserPreference(byte[] content, Map<String, String> headers) {
        return parseUserPreference(stream(content), headers);
    }

    public boolean processSetupOption(byte[] content, Map<String, String> headers) {
        return parseSetupOption(stream(content), headers);
    }

    public boolean processSetupOptionQuota(byte[] content, Map<String, String> headers) {
        JSONObject object = object(content);
        if (object == null) return false;
        EPAccountManager.getInstance().setQuota(new Quota(object));
        return true;
    }

    public boolean processExternalService(byte[] content, Map<String, String> headers) {
        JSONServiceParser parser = new JSONServiceParser();
        if (!parser.parse(stream(content)) || parser.hasError()) return false;
        EPConfigurationManager.getInstance().getListService().clear();
        EPConfigurationManager.getInstance().getListService().addAll(parser.getServices());
        return true;
    }

    public boolean processGateways(byte[] content, Map<String, String> headers) {
        JSONArray array = array(content, "gateways");
        if (array == null) return false;
        List<Gateway> gateways = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) gateways.add(new Gateway(object));
        }
        GatewayManager.getInstance().setGateways(gateways);
        return true;
    }

    public boolean processGatewayVersion(byte[] content, Map<String, String> headers) {
        JSONGatewayVersionParser parser = new JSONGatewayVersionParser();
        if (!parser.parse(stream(content)) || parser.hasError()) return false;
        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        if (gateway != null) gateway.setGatewayVersion(parser.getGatewayVersion());
        return true;
    }

    public boolean processDawnDuskTime(byte[] content, Map<String, String> headers, boolean isDawn) {
        return parseDawnDuskTime(stream(content), headers, isDawn);
    }

    public boolean processPartnerOffers(byte[] content, Map<String, String> headers) {
        JSONArray array = array(content, "partnerOffers");
        if (array == null) return false;
        List<PartnerOffer> offers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            offers.add(new PartnerOffer(object != null ? object.optString("name") : array.optString(i)));
        }
        PartnerOfferManager.getInstance().setPartnerOffers(offers);
        return true;
    }

    public boolean processSecondaryAccount(byte[] content, Map<String, String> headers) {
        JSONAccountParser parser = new JSONAccountParser();
        if (!parser.parse(new String(content, StandardCharsets.UTF_8))) return false;
        EPAccountManager.getInstance().refreshSecondaryAccountList(parser.getSecondaryAccount());
        return true;
    }

    public boolean processSecrets(byte[] content, Map<String, String> headers) {
        JSONSecretsParser parser = new JSONSecretsParser();
        if (!parser.parse(stream(content)) || parser.hasError()) return false;
        EPSecretsManager.getInstance().setSecrets(parser.getSecrets());
        return true;
    }

    public boolean processAvailableProtocols(byte[] content) {
        return parseAvailableProtocols(stream(content));
    }

    public boolean processActiveProtocols(byte[] content) {
        return parseActiveProtocols(stream(content));
    }

    /**
     * The register response carries the poll registration id, {"id": "..."}.
     */
    public boolean processRegisterId(byte[] content, Map<String, String> headers) {
        JSONObject object = object(content);
        String id = object == null ? "" : object.optString("id");
        PollManager.getInstance().setRegistrationId(id);
        return !TextUtils.isEmpty(id);
    }

    /**
     * A poll response is an array of events, each {"name": "...Event", "timestamp": ..., ...}. They are
     * handed on in their order, as Event objects and as the older EventPoll form.
     */
    public boolean processPollRequest(byte[] content, Map<String, String> headers) {
        JSONArray array = array(content, "events");
        if (array == null) return false;
        List<Event> events = new ArrayList<>();
        List<EventPoll> polls = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) continue;
            Event event = parseEvent(json);
            if (event != null) events.add(event);
            polls.add(parseEventPoll(json));
        }
        PollManager.getInstance().notifyListener(polls);
        PollManager.getInstance().notifyNewEventListener(events);
        return true;
    }

    // endregion

    // region demo assets (and the common parsing of both paths)

    public boolean parseLogin(InputStream input, Map<String, String> headers) {
        JSONLoginParser parser = new JSONLoginParser();
        return parser.parse(input) && !parser.hasError() && parser.isLoginSuccess();
    }

    public boolean parseEndUser(InputStream input, Map<String, String> headers) {
        JSONAccountParser parser = new JSONAccountParser();
        String json = read(input);
        if (json == null || !parser.parse(json)) return false;
        EPAccountManager.getInstance().setEndUser(parser.getEndUser());
        return true;
    }

    public boolean parseSetup(InputStream input, Map<String, String> headers) {
        JSONSetupParser parser = new JSONSetupParser();
        if (!parser.parse(input) || parser.hasError()) return false;
        EPSetupManager.getInstance().setSetup(parser.getCurrentSetup(), parser.getCurrentUser(),
                parser.getFeatures(), parser.getDelegationType());
        GatewayManager.getInstance().setGateways(parser.getGateways());
        ZoneManager.getInstance().setZones(parser.getParsedZone());
        PlaceManager.getInstance().setRootPlace(parser.getRootPlace());
        DeviceManager.getInstance().setDevices(parser.getParsedDevices(), parser.getParsedUnknownDevices());
        return true;
    }

    public boolean parseActionGroup(InputStream input, Map<String, String> headers) {
        JSONActionGroupParser parser = new JSONActionGroupParser();
        if (!parser.parse(input) || parser.hasError()) return false;
        ActionGroupManager.getInstance().setActionGroups(parser.getActionGroups());
        return true;
    }

    public boolean parseUserPreference(InputStream input, Map<String, String> headers) {
        JSONArray array = array(read(input), "userPreferences");
        if (array == null) return false;
        List<UserPreference> preferences = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) preferences.add(new UserPreference(object));
        }
        UserPreferencesManager.getInstance().setUserPreferences(preferences);
        return true;
    }

    /**
     * The setup options are kept as they come, a JSON array (or an object holding "options").
     */
    public boolean parseSetupOption(InputStream input, Map<String, String> headers) {
        JSONArray array = array(read(input), "options");
        if (array == null) return false;
        EPSetupManager.getInstance().setSetupOptions(array);
        return true;
    }

    public boolean parseSetupTrigger(InputStream input, Map<String, String> headers) {
        JSONSetupTriggerParser parser = new JSONSetupTriggerParser();
        if (!parser.parse(input) || parser.hasError()) return false;
        SetupTriggerManager.getInstance().setTriggers(parser.getAllGenericCommandSchedulingTrigger(),
                parser.getAllDelayedCommandSchedulingTrigger(), parser.getAllDiscreteTriggers(),
                parser.getAllIfThenTriggers());
        return true;
    }

    public boolean parseCalendarDayList(InputStream input, Map<String, String> headers) {
        JSONArray array = array(read(input), "calendarDays");
        if (array == null) return false;
        List<CalendarDay> days = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) days.add(new CalendarDay(object));
        }
        CalendarDayManager.getInstance().setCalendarDays(days);
        return true;
    }

    public boolean parseCalendarDayRules(InputStream input, Map<String, String> headers) {
        JSONCalendarRuleParser parser = new JSONCalendarRuleParser();
        if (!parser.parse(input) || parser.hasError()) return false;
        CalendarRuleManager.getInstance().setRules(parser.getParsedCalendarWeeklyRule(),
                parser.getParsedCalendarDailyRule(), parser.getParsedCalendarSpecificDayRule());
        return true;
    }

    public boolean parseInteractiveNotifications(InputStream input, Map<String, String> headers) {
        JSONInteractiveNotificationParser parser = new JSONInteractiveNotificationParser();
        if (!parser.parse(input) || parser.hasError()) return false;
        InteractiveNotificationManager.getInstance().setUnreadInteractiveNotifications(parser.getNotifications());
        return true;
    }

    /**
     * The protocols of the current gateway: an array of protocol names or ids, or of objects holding
     * one of them.
     */
    public boolean parseAvailableProtocols(InputStream input) {
        List<Protocol> protocols = protocols(read(input));
        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        if (protocols == null || gateway == null) return false;
        gateway.setAvailableProtocols(protocols);
        return true;
    }

    public boolean parseActiveProtocols(InputStream input) {
        List<Protocol> protocols = protocols(read(input));
        Gateway gateway = GatewayManager.getInstance().getCurrentGateWay();
        if (protocols == null || gateway == null) return false;
        GatewayManager.getInstance().setActiveProtocols(gateway.getGateWayId(), protocols);
        return true;
    }

    public boolean parseDawnDuskTime(InputStream input, Map<String, String> headers, boolean isDawn) {
        JSONDawnDuskTimeParser parser = new JSONDawnDuskTimeParser();
        if (!parser.parse(input) || parser.hasError() || parser.getTime() == null) return false;
        if (isDawn) {
            EPSetupManager.getInstance().setDawnTime(parser.getTime());
        } else {
            EPSetupManager.getInstance().setDuskTime(parser.getTime());
        }
        return true;
    }

    // endregion

    // region events

    /**
     * Builds the Event subclass named by the "name" key, or null when no class carries that name.
     */
    public Event parseEvent(JSONObject json) {
        String name = json.optString("name");
        if (!name.endsWith("Event")) return null;
        String base = name.substring(0, name.length() - "Event".length());
        for (Class<? extends Event> family : EVENT_FAMILIES) {
            String prefix = family.getSimpleName().substring(0, family.getSimpleName().length() - "Event".length());
            if (base.regionMatches(true, 0, prefix, 0, prefix.length())) {
                Class<?> type = resolve(family, base.substring(prefix.length()));
                if (type != null) {
                    try {
                        Constructor<?> constructor = type.getDeclaredConstructor(JSONObject.class);
                        constructor.setAccessible(true);
                        return (Event) constructor.newInstance(json);
                    } catch (Exception e) {
                        EPOS.log.e(TAG, "Cannot build " + name + ": " + e);
                        return null;
                    }
                }
            }
        }
        EPOS.log.w(TAG, "Unknown event " + name);
        return null;
    }

    /**
     * Walks the nested classes of type along rest ("AccountUpdated" -> Account -> Updated); an empty
     * rest ends on a class that can be built.
     */
    private Class<?> resolve(Class<?> type, String rest) {
        if (rest.isEmpty()) {
            return Modifier.isAbstract(type.getModifiers()) ? null : type;
        }
        Class<?>[] nested = type.getDeclaredClasses();
        Arrays.sort(nested, new Comparator<Class<?>>() {
            @Override
            public int compare(Class<?> a, Class<?> b) {
                return b.getSimpleName().length() - a.getSimpleName().length();
            }
        });
        for (Class<?> child : nested) {
            if (!Event.class.isAssignableFrom(child)) continue;
            String childName = child.getSimpleName();
            if (childName.endsWith("Event") && rest.equalsIgnoreCase(childName.substring(0, childName.length() - 5))) {
                return child;
            }
            if (rest.regionMatches(true, 0, childName, 0, childName.length())) {
                Class<?> found = resolve(child, rest.substring(childName.length()));
                if (found != null) return found;
            }
        }
        return null;
    }

    private EventPoll parseEventPoll(JSONObject json) {
        EventPoll poll = new EventPoll();
        poll.setEventName(json.optString("name"));
        poll.setEventTime(json.optLong("timestamp", -1));
        poll.setSetupOID(json.optString("setupOID"));
        poll.setDeviceUrl(json.optString("deviceURL"));
        poll.setGatewayId(json.optString("gatewayId"));
        poll.setExecId(json.optString("execId"));
        poll.setTriggerID(json.optString("triggerId"));
        poll.setCalendarRuleOid(json.optString("calendarRuleOID"));
        poll.setCalendarDayOid(json.optString("calendarDayOID"));
        poll.setSetupTriggerOID(json.optString("triggerOID"));
        poll.setActionGroupOID(json.optString("actionGroupOID"));
        poll.setConditionGroupOID(json.optString("conditionGroupOID"));
        poll.setZoneOID(json.optString("zoneOID"));
        poll.setUserId(json.optString("userId"));
        poll.setFailureType(json.optString("failureType"));
        poll.setFunctionType(json.optString("functionType"));
        poll.setProtocolType(Protocol.fromId(json.optInt("protocolType")));
        return poll;
    }

    // endregion

    // region helpers

    private static InputStream stream(byte[] content) {
        return new ByteArrayInputStream(content == null ? new byte[0] : content);
    }

    private static String read(InputStream input) {
        if (input == null) return null;
        try (InputStream in = input) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            EPOS.log.e(TAG, "Cannot read: " + e);
            return null;
        }
    }

    private static JSONObject object(byte[] content) {
        try {
            return new JSONObject(new String(content, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONArray array(byte[] content, String key) {
        return content == null ? null : array(new String(content, StandardCharsets.UTF_8), key);
    }

    /**
     * A response that is an array, or an object that holds the array under key.
     */
    private static JSONArray array(String json, String key) {
        if (json == null) return null;
        String text = json.trim();
        try {
            if (text.startsWith("[")) return new JSONArray(text);
            return new JSONObject(text).optJSONArray(key);
        } catch (Exception e) {
            EPOS.log.e(TAG, "Cannot parse " + key + ": " + e);
            return null;
        }
    }

    private static List<Protocol> protocols(String json) {
        JSONArray array = array(json, "protocols");
        if (array == null) return null;
        List<Protocol> protocols = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            Object value = object != null ? object.opt(object.has("id") ? "id" : "name") : array.opt(i);
            Protocol protocol = value instanceof Number ? Protocol.fromId(((Number) value).intValue())
                    : Protocol.fromString(String.valueOf(value));
            if (protocol != Protocol.UNKNOWN) protocols.add(protocol);
        }
        return protocols;
    }

    // endregion
}
