/*
 * Keeps the history values of device states under a key made of the history type, device URL and
 * state name, and tells registered listeners when new ones arrive. startGetHistoryValues starts an
 * hourly request and remembers it by request id. onRequestComplete or onRequestError then removes
 * that id, so each request is answered at most once. parseHistoryValues stores the parsed list in
 * place of any earlier one for the same key, and the get methods hand out copies of it. clear
 * drops pending requests and stored values but keeps the listeners.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.parsers.JSONDeviceHistoryValuesParser;
import com.drarefen.epos.provider.historyValue.EPHistoryValueRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The history values of one state of a device over a period, by listener. EPHistoryValuesManager is
 * the newer way to the same values.
 */
public class SensorHistoryValuesManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static SensorHistoryValuesManager sInstance;

    public enum HistoryType {
        HOURLY,
        DAILY,
        MONTHLY
    }

    /**
     * What a history request asks for.
     */
    public static class HistoryRequest {
        private HistoryType type = HistoryType.HOURLY;
        private String deviceUrl = "";
        private String stateName = "";

        public HistoryType getType() {
            return type;
        }

        public void setType(HistoryType type) {
            this.type = type;
        }

        public String getDeviceUrl() {
            return deviceUrl;
        }

        public void setDeviceUrl(String deviceUrl) {
            this.deviceUrl = deviceUrl;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        /**
         * Key into mValues. For example, HOURLY with "dev1" and "temp" gives "HOURLY|dev1|temp",
         * so two requests with the same three parts share one stored list.
         */
        String key() {
            return type + "|" + deviceUrl + "|" + stateName;
        }
    }

    /**
     * Copy-on-write, so listeners can be added or removed while the notification loops below
     * iterate.
     */
    private final List<SensorHistoryValuesManagerListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Pending requests by the id their start returned. A completion whose id is not in here
     * belongs to someone else and is ignored.
     */
    private final Map<Integer, HistoryRequest> mRequests = new ConcurrentHashMap<>();
    private final Map<String, List<DeviceStateHistoryValue>> mValues = new ConcurrentHashMap<>();

    private SensorHistoryValuesManager() {
    }

    public static SensorHistoryValuesManager getInstance() {
        if (sInstance == null) {
            synchronized (SensorHistoryValuesManager.class) {
                if (sInstance == null) {
                    sInstance = new SensorHistoryValuesManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clear() {
        // Stops hearing request results until the next startGetHistoryValues registers the manager
        // again.
        EPRequestManager.getInstance().unregisterListener(this);
        mRequests.clear();
        mValues.clear();
    }

    public void registerListener(SensorHistoryValuesManagerListener listener) {
        // Null and already registered listeners are skipped, so each listener hears each event
        // once.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(SensorHistoryValuesManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Asks for the hourly values of stateName between startTime and endTime (ms); the listeners hear
     * onHistoryValueReceived when they are in.
     */
    public void startGetHistoryValues(String deviceUrl, long startTime, long endTime, String stateName) {
        HistoryRequest request = new HistoryRequest();
        request.setType(HistoryType.HOURLY);
        request.setDeviceUrl(deviceUrl);
        request.setStateName(stateName);
        // Registering on every start brings results back after clear has unregistered the manager.
        EPRequestManager.getInstance().registerListener(this);
        // Only the hourly period request is started here. Daily and monthly lists are filled only
        // when parseHistoryValues gets a request of that type.
        int requestId = EPHistoryValueRequest.Companion.getHistoryValuesForPeriod(deviceUrl,
                EPHistoryValuesManager.Type.HOURLY, startTime, endTime, stateName);
        mRequests.put(requestId, request);
    }

    public List<DeviceStateHistoryValue> getHourlyListForDevice(String deviceUrl, String stateName) {
        return getList(HistoryType.HOURLY, deviceUrl, stateName);
    }

    public List<DeviceStateHistoryValue> getDailyListForDevice(String deviceUrl, String stateName) {
        return getList(HistoryType.DAILY, deviceUrl, stateName);
    }

    public List<DeviceStateHistoryValue> getMonthlyListForDevice(String deviceUrl, String stateName) {
        return getList(HistoryType.MONTHLY, deviceUrl, stateName);
    }

    private List<DeviceStateHistoryValue> getList(HistoryType type, String deviceUrl, String stateName) {
        HistoryRequest request = new HistoryRequest();
        request.setType(type);
        request.setDeviceUrl(deviceUrl);
        request.setStateName(stateName);
        List<DeviceStateHistoryValue> values = mValues.get(request.key());
        // Null when nothing was stored for the key. Otherwise a copy, so changes by the caller
        // leave the stored list alone.
        return values == null ? null : new ArrayList<>(values);
    }

    /**
     * Reads a history response for request, keeps its values and tells the listeners.
     */
    public void parseHistoryValues(InputStream input, Map<String, String> headers, HistoryRequest request) {
        JSONDeviceHistoryValuesParser parser = new JSONDeviceHistoryValuesParser();
        // On a failed parse or a parser-reported error, every listener hears onRequestError and
        // nothing is stored. The parser's own message wins when it has one.
        if (!parser.parse(input) || parser.hasError()) {
            String message = parser.hasError() ? parser.getErrorMessage() : "Cannot read the history";
            for (SensorHistoryValuesManagerListener listener : mListeners) {
                listener.onRequestError(message);
            }
            return;
        }
        // The plain list is used first.
        List<DeviceStateHistoryValue> values = new ArrayList<>(parser.getList());
        List<DeviceStateHistoryValue> ofState = parser.getAllStatesHistoryValues().get(request.getStateName());
        // Only when the plain list is empty do the values of the requested state from the
        // all-states map take its place. For example, an empty plain list and a map holding "temp"
        // give that state's values.
        if (values.isEmpty() && ofState != null) {
            values.addAll(ofState);
        }
        // Stored even when empty, so the get methods then return an empty list rather than null.
        mValues.put(request.key(), values);
        for (SensorHistoryValuesManagerListener listener : mListeners) {
            // DAILY and MONTHLY have their own callbacks. HOURLY falls through to the default
            // onHistoryValueReceived.
            switch (request.getType()) {
                case DAILY:
                    listener.onDailyHistoryValueReceived(request.getDeviceUrl(), request.getStateName());
                    break;
                case MONTHLY:
                    listener.onMonthlyHistoryValueReceived(request.getDeviceUrl(), request.getStateName());
                    break;
                default:
                    listener.onHistoryValueReceived(request.getDeviceUrl(), request.getStateName());
                    break;
            }
        }
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // Removing the entry means a repeated completion for the same id does nothing.
        HistoryRequest request = mRequests.remove(requestId);
        if (request != null) {
            // Null content is read as an empty body.
            parseHistoryValues(new ByteArrayInputStream(content == null ? new byte[0] : content), headers, request);
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        // Only errors of this manager's own pending requests reach the listeners.
        if (mRequests.remove(error.getRequestId()) != null) {
            for (SensorHistoryValuesManagerListener listener : mListeners) {
                listener.onRequestError(error.getDetails());
            }
        }
    }
}
