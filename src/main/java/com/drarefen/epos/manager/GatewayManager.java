/*
 * Holds the setup's gateways, the active protocols and local tokens kept per gateway id, and the
 * listeners told of changes, and keeps them in step with the server along two paths: PollManager
 * events, once initialize has run, and EPGatewayRequest calls whose answers come back through
 * EPRequestManager. Each request method registers this object with EPRequestManager and stores the
 * returned request id in the map for its kind of request. onRequestComplete and onRequestError
 * remove that id from every map and act on the map that held it. A full reload starts in
 * initGateways, and its answer is parsed by InitParserManager.processGateways, which passes the
 * list back through setGateways before listeners get onGatewayEvent.
 */
package com.drarefen.epos.manager;

import android.os.Build;
import android.text.TextUtils;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.events.GatewayEvent;
import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.listeners.GatewayManagerLocalTokenListener;
import com.drarefen.epos.listeners.GatewayManagerTokenListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EPLocalToken;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.Protocol;
import com.drarefen.epos.provider.gateway.EPGatewayRequest;
import com.drarefen.epos.requests.EPRequestManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gateways of the setup: their list and state, their functions, attaching and detaching them,
 * and the tokens of their local mode.
 */
public class GatewayManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    private static final String TAG = "GatewayManager";
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static GatewayManager sInstance;

    /**
     * Copy-on-write, so loops such as getGatewayById iterate a snapshot and are not disturbed when
     * a detach answer or setGateways changes the list meanwhile.
     */
    private final List<Gateway> mGateways = new CopyOnWriteArrayList<>();
    /**
     * Keyed by gateway id; each value is a copy made in setActiveProtocols.
     */
    private final Map<String, List<Protocol>> mActiveProtocols = new HashMap<>();
    /**
     * Filled only through setLocalToken; the tokens made by getGatewayLocalToken are not stored
     * here.
     */
    private final Map<String, String> mLocalTokens = new HashMap<>();
    /**
     * Copy-on-write, so a listener may unregister itself inside its callback without breaking the
     * loop that is calling it.
     */
    private final List<GatewayManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<GatewayManagerTokenListener> mTokenListeners = new CopyOnWriteArrayList<>();
    /**
     * Only one at a time: each setLocalModeToken call replaces it, so only the latest caller hears
     * the answer.
     */
    private GatewayManagerLocalTokenListener mLocalTokenListener;
    private GatewayAttachmentListener mAttachmentListener;

    /** Request id -> gateway id, for each kind of request whose answer changes something here. */
    private final Map<Integer, String> mAttachRequests = Collections.synchronizedMap(new HashMap<Integer, String>());
    private final Map<Integer, String> mDetachRequests = Collections.synchronizedMap(new HashMap<Integer, String>());
    private final Map<Integer, String> mTokenRequests = Collections.synchronizedMap(new HashMap<Integer, String>());
    /**
     * Unlike the maps above, this one maps the request id to the token that was sent, and
     * onRequestComplete hands that token to the local-token listener.
     */
    private final Map<Integer, String> mLocalModeTokenRequests = Collections.synchronizedMap(new HashMap<Integer, String>());
    /** Request id -> {gateway id, function name, "true"|"false"}. */
    private final Map<Integer, String[]> mFunctionRequests = Collections.synchronizedMap(new HashMap<Integer, String[]>());
    /**
     * -1 while no reload is pending. Only the latest reload is tracked: if initGateways runs
     * twice, the first id is overwritten, and its answer matches no branch, so it is ignored.
     */
    private int mGatewaysRequestId = -1;

    /**
     * Told of the answers to attachGatewayWithId and detachGatewayWithId; a failed detach only
     * gets a log line in onRequestError.
     */
    public interface GatewayAttachmentListener {
        void onGatewayAttachSuccess(String gatewayId);

        void onGatewayDetachSuccess(String gatewayId);

        void onGatewayAttachFailed(String gatewayId, String errorCode, String message);
    }

    private GatewayManager() {
    }

    public static GatewayManager getInstance() {
        // Lazy creation, with the class lock taken only while no instance exists yet.
        if (sInstance == null) {
            synchronized (GatewayManager.class) {
                if (sInstance == null) {
                    sInstance = new GatewayManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Only the poll listener is registered here; each request method registers with
        // EPRequestManager when it sends its request.
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        // mListeners and mTokenListeners stay registered; every other field returns to its
        // starting value, and initialize has to run again before poll events arrive.
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        mGateways.clear();
        mActiveProtocols.clear();
        mLocalTokens.clear();
        mLocalTokenListener = null;
        mAttachmentListener = null;
        mAttachRequests.clear();
        mDetachRequests.clear();
        mTokenRequests.clear();
        mLocalModeTokenRequests.clear();
        mFunctionRequests.clear();
        mGatewaysRequestId = -1;
    }

    // region gateways

    public void setGateways(List<Gateway> gateways) {
        // Replaces the whole list, and null leaves it empty. No listener is told here; callers
        // such as onRequestComplete notify after a successful parse.
        mGateways.clear();
        if (gateways != null) {
            mGateways.addAll(gateways);
        }
    }

    /**
     * Loads the gateways again from the server; the listeners hear of it once they are in.
     */
    public void initGateways() {
        // Registered before sending, so that the answer reaches onRequestComplete, which compares
        // its id with mGatewaysRequestId.
        EPRequestManager.getInstance().registerListener(this);
        mGatewaysRequestId = EPGatewayRequest.getGateways();
    }

    public List<Gateway> getGateways() {
        // The list is new but holds the same Gateway objects, so changes made to them through the
        // copy are seen here.
        return new ArrayList<>(mGateways);
    }

    /**
     * The first gateway of the setup, or null without any.
     */
    public Gateway getCurrentGateWay() {
        // "First" follows the order of the list last given to setGateways, or of the list after a
        // detach removed an entry.
        return mGateways.isEmpty() ? null : mGateways.get(0);
    }

    public Gateway getGatewayById(String gatewayId) {
        // Linear search by id. A null id gives null, and with duplicate ids the first match wins.
        if (gatewayId == null) return null;
        for (Gateway gateway : mGateways) {
            if (gatewayId.equals(gateway.getGateWayId())) {
                return gateway;
            }
        }
        return null;
    }

    /**
     * The gateways that run on their own, i.e. all but those in "SLAVE" mode.
     */
    public List<Gateway> getMasterGateways() {
        List<Gateway> masters = new ArrayList<>();
        for (Gateway gateway : mGateways) {
            // equalsIgnoreCase(null) is false, so a gateway whose mode is null counts as a master;
            // "slave" in any case does not.
            if (!"SLAVE".equalsIgnoreCase(gateway.getMode())) {
                masters.add(gateway);
            }
        }
        return masters;
    }

    public void setActiveProtocols(String gatewayId, List<Protocol> protocols) {
        // protocols must not be null. The copy keeps later changes to the caller's list from
        // reaching the stored one.
        mActiveProtocols.put(gatewayId, new ArrayList<>(protocols));
    }

    public List<Protocol> getActiveProtocols(String gatewayId) {
        List<Protocol> protocols = mActiveProtocols.get(gatewayId);
        // Always a new list: empty for an unknown id, so callers can change it freely.
        return protocols == null ? new ArrayList<Protocol>() : new ArrayList<>(protocols);
    }

    // endregion

    // region functions

    public void updateCalendarActivationForGateway(String gatewayId, boolean active) {
        EPRequestManager.getInstance().registerListener(this);
        // The change is only applied locally, through setFunction, once the server accepts it. For
        // active = true the answer carries {gatewayId, SCENARIO_DOWNLOAD, "true"}.
        mFunctionRequests.put(EPGatewayRequest.updateCalendarActivation(active, gatewayId),
                new String[]{gatewayId, Gateway.SCENARIO_DOWNLOAD, String.valueOf(active)});
    }

    public void updateWeekPlanningActivation(String gatewayId, boolean active) {
        EPRequestManager.getInstance().registerListener(this);
        // Same pattern as the calendar activation, with the SCENARIO_AUTO_LAUNCHING function name.
        mFunctionRequests.put(EPGatewayRequest.updateWeekPlanningActivation(active, gatewayId),
                new String[]{gatewayId, Gateway.SCENARIO_AUTO_LAUNCHING, String.valueOf(active)});
    }

    private void setFunction(String gatewayId, String function, boolean enabled) {
        // A gateway that is gone by the time the answer arrives, or a null function name, leaves
        // everything unchanged and notifies no one.
        Gateway gateway = getGatewayById(gatewayId);
        if (gateway == null || function == null) return;
        if (enabled) {
            gateway.addFunction(function);
        } else {
            gateway.removeFunction(function);
        }
        notifyListeners();
    }

    // endregion

    // region attachment

    public void setGatewayAttachmentListener(GatewayAttachmentListener listener) {
        mAttachmentListener = listener;
    }

    /**
     * The returned request id lets the caller match the later attachment-listener callback;
     * attachGatewayWithId answers bring the id back to onRequestComplete.
     */
    public int attachGatewayWithId(String gatewayId, String applicationId) {
        EPRequestManager.getInstance().registerListener(this);
        int requestId = EPGatewayRequest.attachGatewayWithId(gatewayId, applicationId);
        mAttachRequests.put(requestId, gatewayId);
        return requestId;
    }

    public int detachGatewayWithId(String gatewayId, boolean purge) {
        EPRequestManager.getInstance().registerListener(this);
        // purge is passed on to the request unchanged; the local list changes only when the answer
        // arrives.
        int requestId = EPGatewayRequest.detachGatewayWithId(gatewayId, purge);
        mDetachRequests.put(requestId, gatewayId);
        return requestId;
    }

    // endregion

    // region local tokens

    /**
     * Makes a token for the gateway's local mode and registers it with the server; the token
     * listeners receive it once the server took it.
     */
    public void getGatewayLocalToken(String gatewayId) {
        EPRequestManager.getInstance().registerListener(this);
        // The token from newToken is sent but not kept. On success, the token listeners get the
        // token parsed from the server's answer instead.
        mTokenRequests.put(EPGatewayRequest.createLocalToken(gatewayId, Build.MODEL, newToken()), gatewayId);
    }

    /**
     * Registers token with the server for the gateway's local mode; listener hears whether it was
     * taken.
     */
    public void setLocalModeToken(String gatewayId, String token, GatewayManagerLocalTokenListener listener) {
        // Set before sending, so the answer has a listener to reach. unregisterLocalTokenListener
        // drops it if the caller goes away.
        mLocalTokenListener = listener;
        EPRequestManager.getInstance().registerListener(this);
        mLocalModeTokenRequests.put(EPGatewayRequest.createLocalToken(gatewayId, Build.MODEL, token), token);
    }

    private static String newToken() {
        // A UUID string has 36 characters with 4 dashes; removing them leaves 32 hex digits, of
        // which the first 20 form the token.
        return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }

    public void unregisterLocalTokenListener() {
        mLocalTokenListener = null;
    }

    public void setLocalToken(String gatewayId, String token) {
        mLocalTokens.put(gatewayId, token);
    }

    public String getLocalToken(String gatewayId) {
        return mLocalTokens.get(gatewayId);
    }

    // endregion

    // region requests

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // The id is removed from every map before dispatch, so it is forgotten whichever branch
        // runs. If one id sat in two maps, only the first matching branch in the order below would
        // act.
        String attached = mAttachRequests.remove(requestId);
        String detached = mDetachRequests.remove(requestId);
        String tokenGateway = mTokenRequests.remove(requestId);
        String localModeToken = mLocalModeTokenRequests.remove(requestId);
        String[] function = mFunctionRequests.remove(requestId);
        if (requestId == mGatewaysRequestId) {
            mGatewaysRequestId = -1;
            // processGateways has already stored the list through setGateways, so listeners are
            // told only when parsing succeeded.
            if (InitParserManager.getInstance().processGateways(content, headers)) {
                notifyListeners();
            }
        } else if (attached != null) {
            if (mAttachmentListener != null) mAttachmentListener.onGatewayAttachSuccess(attached);
            // An attach answer does not carry the gateway, so a full reload fetches it; listeners
            // hear of it when that reload's answer comes in.
            initGateways();
        } else if (detached != null) {
            Gateway gateway = getGatewayById(detached);
            // A detach is applied locally without a reload: the gateway is removed, then listeners
            // are told.
            if (gateway != null) mGateways.remove(gateway);
            if (mAttachmentListener != null) mAttachmentListener.onGatewayDetachSuccess(detached);
            notifyListeners();
        } else if (tokenGateway != null) {
            String token = token(content);
            // An empty or unreadable token reaches no listener and reports no error either.
            if (!TextUtils.isEmpty(token)) {
                for (GatewayManagerTokenListener listener : mTokenListeners) {
                    listener.onTokenReceived(token);
                }
            }
        } else if (localModeToken != null) {
            if (mLocalTokenListener != null) mLocalTokenListener.onLocalTokenReceived(localModeToken);
        } else if (function != null) {
            // The stored "true" or "false" is turned back into the boolean that was sent.
            setFunction(function[0], function[1], Boolean.parseBoolean(function[2]));
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        int requestId = error.getRequestId();
        // The error body is parsed into an EPError for the attach and local-token branches below.
        EPError epError = ByteArrayExtKt.toEPError(error.getContent().getBytes());
        String attached = mAttachRequests.remove(requestId);
        String detached = mDetachRequests.remove(requestId);
        String tokenGateway = mTokenRequests.remove(requestId);
        String localModeToken = mLocalModeTokenRequests.remove(requestId);
        String[] function = mFunctionRequests.remove(requestId);
        if (requestId == mGatewaysRequestId) {
            mGatewaysRequestId = -1;
            // A failed reload leaves the current gateway list unchanged.
            for (GatewayManagerListener listener : mListeners) {
                listener.onGatewaySyncFailedEvent();
            }
        } else if (attached != null) {
            if (mAttachmentListener != null) {
                // A missing code or message becomes an empty string through text.
                mAttachmentListener.onGatewayAttachFailed(attached, text(epError.getErrorCode()), text(epError.getErrorString()));
            }
        } else if (localModeToken != null) {
            if (mLocalTokenListener != null) {
                // Every server failure of the local-mode token request is reported as errorServer,
                // with the parsed EPError attached.
                mLocalTokenListener.onFailLocalTokenReceived(InitManager.InitError.errorServer, epError);
            }
        } else if (detached != null || tokenGateway != null || function != null) {
            EPOS.log.e(TAG, "Gateway request " + requestId + " failed: " + error.getDetails());
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The token of the server's answer, an EPLocalToken.
     */
    private static String token(byte[] content) {
        try {
            // Null content, JSON that is not valid, or a missing token field all end in the catch
            // and give null.
            return new EPLocalToken(new JSONObject(new String(content, StandardCharsets.UTF_8))).getToken();
        } catch (Exception e) {
            return null;
        }
    }

    // endregion

    // region events

    @Override
    public void onEventReceived(Event event) {
        // Only GatewayEvents are handled; the poll listener also receives every other kind.
        if (!(event instanceof GatewayEvent)) return;
        GatewayEvent gatewayEvent = (GatewayEvent) event;
        // Looked up before the type checks; the sync-failure and attach, detach and migrate
        // branches below work without it.
        Gateway gateway = getGatewayById(gatewayEvent.getGatewayId());
        if (event instanceof GatewayEvent.Synchronization.Failed) {
            for (GatewayManagerListener listener : mListeners) {
                listener.onGatewaySyncFailedEvent();
            }
            return;
        }
        // These events change which gateways exist, so the whole list is reloaded rather than
        // edited; listeners are told when the reload answer arrives.
        if (event instanceof GatewayEvent.Attached || event instanceof GatewayEvent.Detached
                || event instanceof GatewayEvent.Migrated) {
            initGateways();
            return;
        }
        // State events for a gateway not in the list are dropped.
        if (gateway == null) return;
        if (event instanceof GatewayEvent.Alive || event instanceof GatewayEvent.Boot) {
            gateway.setAlive(true);
        } else if (event instanceof GatewayEvent.Down) {
            gateway.setAlive(false);
        } else if (event instanceof GatewayEvent.FunctionChanged) {
            GatewayEvent.FunctionChanged changed = (GatewayEvent.FunctionChanged) event;
            String function = Gateway.functionTypeToName(changed.getFunctionType());
            // A function type without a name changes nothing and notifies no one.
            if (function == null) return;
            if (changed.getEnabled()) {
                gateway.addFunction(function);
            } else {
                gateway.removeFunction(function);
            }
        } else if (event instanceof GatewayEvent.ActiveProtocolsChanged) {
            List<Protocol> protocols = new ArrayList<>();
            for (Integer type : ((GatewayEvent.ActiveProtocolsChanged) event).getProtocolTypes()) {
                // No UNKNOWN filtering is done here, unlike the protocol lists read by
                // InitParserManager, so whatever Protocol.fromId returns is kept.
                protocols.add(Protocol.fromId(type));
            }
            setActiveProtocols(gateway.getGateWayId(), protocols);
        } else {
            // Any other GatewayEvent ends here without notifying listeners.
            return;
        }
        notifyListeners();
    }

    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }

    // endregion

    // region listeners

    public void registerListener(GatewayManagerListener listener) {
        // null and a listener already present (by equals) are ignored, so each listener gets one
        // callback per change.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(GatewayManagerListener listener) {
        mListeners.remove(listener);
    }

    public void registerTokenListener(GatewayManagerTokenListener listener) {
        if (listener != null && !mTokenListeners.contains(listener)) mTokenListeners.add(listener);
    }

    public void unregisterTokenListener(GatewayManagerTokenListener listener) {
        mTokenListeners.remove(listener);
    }

    public void notifyListeners() {
        // Called after each local change above; any code that changes a Gateway through
        // getGateways can also call it.
        for (GatewayManagerListener listener : mListeners) {
            listener.onGatewayEvent();
        }
    }

    // endregion
}
