/*
 * Runs a repeating event-poll loop as a process-wide singleton. If no registration id is held, it
 * first sends a register request; when that completes, its content goes to InitParserManager and
 * startPolling is called again. Each poll is triggered by a message on a main-looper Handler,
 * which hands the request start to a single-thread executor. The request manager then calls
 * onRequestComplete or onRequestError, which match the request id and schedule the next tick
 * WAIT_DURATION ms later unless polling was stopped. Consecutive poll errors are counted and
 * mapped to a connectivity status, and session and connection callbacks start or stop the loop.
 */
package com.drarefen.epos.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.provider.device.EPDeviceRequest;
import com.drarefen.epos.provider.event.EPEventRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.IEPOSRequestStateChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/*
 * Class that manages Poll requester & requests,
 */
public class PollManager implements EPOSManager, IEPOSRequestStateChangeListener, SessionManagerListener, EPRequestManager.EPRequestManagerListener {
    /**
     * Identifies a poll tick on the Handler, so removeMessages can drop pending ticks before a new
     * one is queued and ticks are replaced rather than stacked.
     */
    private static final int POLL_MESSAGE = 123;

    private final static Class<PollManager> TAG = PollManager.class;
    private static volatile PollManager sInstance;

    /**
     * Delay in milliseconds between the end of one poll, whether it succeeded or failed, and the
     * next tick.
     */
    private int WAIT_DURATION = 2000;
    /**
     * Id of the latest poll request, -1 before the first poll; the callbacks compare against it so
     * responses to other requests are not treated as polls.
     */
    private int mRequestId = -1;
    /**
     * Id of the pending register request, set back to -1 once its response is handled.
     */
    private int m_request_register_id = -1;
    private boolean refreshAllEnabled = true;
    /**
     * True until a start method runs; it is checked before each reschedule, so stopping lets the
     * in-flight request finish without queuing another tick.
     */
    private boolean isStoped = true;
    private int LOW_CONNECTIVITY_THRESHOLD = 5;
    private int NO_CONNECTIVITY_THRESHOLD = 10;
    /**
     * Consecutive failed polls; any successful poll resets it to 0.
     */
    private int pollErrorCount = 0;
    /**
     * Used as a set, with each listener stored as both key and value.
     */
    private ConcurrentHashMap<EventListener, EventListener> mEventListeners = new ConcurrentHashMap<>();
    /**
     * An empty value means not registered, which sends startPolling down the register path.
     */
    private String mRegistrationId = "";
    private Executor pollExecutor = Executors.newSingleThreadExecutor();

    private Handler mWorkingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == POLL_MESSAGE) {
                // The Handler runs on the main looper, so the request is started on a
                // single-thread executor: the main thread is not blocked and poll starts run one
                // at a time, in order. mRequestId is written on that executor thread under the
                // manager's lock and read under the same lock in the request callbacks.
                pollExecutor.execute(() -> {
                    synchronized (PollManager.this) {
                        mRequestId = EPEventRequest.startEventPollRequest(mRegistrationId);
                    }
                });

            }

        }
    };


    private PollManager() {
    }

    private synchronized int currentRequestId() {
        return mRequestId;
    }

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the lock stops two threads from each creating one.
     */
    public static PollManager getInstance() {
        if (sInstance == null) {
            synchronized (TAG) {
                if (sInstance == null) {
                    sInstance = new PollManager();
                }
            }
        }
        return sInstance;
    }

    public void registerEventListener(EventListener listener) {
        // ConcurrentHashMap.contains tests values, not keys; because key and value are the same
        // object here, it acts as a key check.
        if (!mEventListeners.contains(listener)) {
            mEventListeners.put(listener, listener);
        }
    }

    public void unregisterEventListener(EventListener listener) {
        mEventListeners.remove(listener);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void clear() {
        // Stops the loop before dropping listeners and the registration id, so the next
        // startPolling registers again.
        stopPolling();
        mEventListeners.clear();
        mRegistrationId = "";
        pollErrorCount = 0;
    }

    public boolean hasRegistrationId() {
        return !TextUtils.isEmpty(mRegistrationId);
    }

    public void startPolling() {
        if (TextUtils.isEmpty(mRegistrationId)) {
            startRegister();
        } else {
            startRegisteredPolling();
        }
    }

    /**
     * Does not clear isStoped; the loop begins only when the register response arrives and
     * onRequestComplete calls startPolling.
     */
    private void startRegister() {
        EPRequestManager.getInstance().registerListener(this);
        m_request_register_id = EPEventRequest.startEventsRegister();
        if (refreshAllEnabled) {
            EPDeviceRequest.startRefreshAllStates();
        }
    }

    /**
     * Returns without doing anything while the app is in the background.
     */
    private void startRegisteredPolling() {
        if (!EPOSAgent.isAppInForeground()) {
            return;
        }
        EPRequestManager.getInstance().registerListener(this);
        isStoped = false;
        mWorkingHandler.removeMessages(POLL_MESSAGE);
        mWorkingHandler.sendEmptyMessage(POLL_MESSAGE);
    }

    /**
     * Unlike startRegisteredPolling, this skips the foreground check and does not register the
     * listener, so responses are only seen if an earlier start registered it.
     */
    public void forceStartPolling() {
        if (refreshAllEnabled)
            EPDeviceRequest.startRefreshAllStates();

        isStoped = false;
        mWorkingHandler.removeMessages(POLL_MESSAGE);
        mWorkingHandler.sendEmptyMessage(POLL_MESSAGE);
    }

    /**
     * The new delay applies from the next reschedule onward; an immediate tick is also sent.
     */
    public void setWaitingDuration(int duration) {
        WAIT_DURATION = duration;
        if (mWorkingHandler != null) {
            mWorkingHandler.removeMessages(POLL_MESSAGE);
            mWorkingHandler.sendEmptyMessage(POLL_MESSAGE);
        }
    }

    /**
     * Does not cancel a request in flight; its callback still runs but will not schedule another
     * tick.
     */
    public void stopPolling() {
        EPOS.log.i("TAG", "Stop polling");
        isStoped = true;
        mWorkingHandler.removeMessages(POLL_MESSAGE);
    }

    @Deprecated
    public void notifyListener(List<EventPoll> eventPolls) {
        if (eventPolls == null) {
            return;
        }

        for (EventPoll eventPoll : eventPolls) {
            for (EventListener listener : mEventListeners.keySet()) {
                listener.onEventReceived(eventPoll);
            }
        }
    }

    /**
     * Each event is delivered to every listener before the next event is handled.
     */
    public void notifyNewEventListener(List<Event> events) {
        if (events == null) {
            return;
        }
        for (Event event : events) {
            for (EventListener listener : mEventListeners.keySet()) {
                listener.onEventReceived(event);
            }
        }
    }

    public void notifyFetchError(EPRequest.Error errorType, int statusCode, String errorMessage, EPError error) {
        for (EventListener listener : mEventListeners.keySet()) {
            listener.onFetchError(errorType, statusCode, errorMessage, error);
        }
    }

    @Override
    public void onRequestStarted(int requestId, String command) {

    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String command, Map<String, String> headers) {
        // A successful poll resets the error count to 0, which reports OK, then parses the content
        // and schedules the next tick WAIT_DURATION later. With the default, that is 2000 ms.
        if (currentRequestId() == requestId) {
            pollErrorCount = 0;
            checkPollingError();
            // Drops any tick already queued, for example one from setWaitingDuration, so only the
            // delayed tick below drives the loop.
            mWorkingHandler.removeMessages(POLL_MESSAGE);
            InitParserManager.getInstance().processPollRequest(content, headers);
            if (!isStoped) {
                mWorkingHandler.sendEmptyMessageDelayed(POLL_MESSAGE, WAIT_DURATION);
            }

        } else if (requestId == m_request_register_id) {
            // Cleared before processing so the same id cannot match again, then startPolling takes
            // the registered path once a registration id is present.
            m_request_register_id = -1;
            InitParserManager.getInstance().processRegisterId(content, headers);
            startPolling();
        }
    }

    @Override
    public void onRequestError(EposError.Network network) {
        int requestId = network.getRequestId();
        int statusCode = network.getStatusCode();
        String errorMessage = network.getDetails();
        byte[] content = network.getContent().getBytes();
        EPRequest.Error errorType = network.getErrorType();
        network.getHeaders();
        // Only poll failures are counted and reported to listeners; a failed register request
        // falls through with no retry.
        if (currentRequestId() == requestId) {
            notifyFetchError(errorType, statusCode, errorMessage, ByteArrayExtKt.toEPError(content));
            pollErrorCount++;
            checkPollingError();
            if (!isStoped) {
                mWorkingHandler.removeMessages(POLL_MESSAGE);
                mWorkingHandler.sendEmptyMessageDelayed(POLL_MESSAGE, WAIT_DURATION);
            }
        }
    }

    /**
     * With the defaults of 5 and 10, a count of 1–4 leaves the status unchanged, 5–9 reports
     * LOW_CONNECTION, 10 or more reports NO_CONNECTION, and 0 reports OK. The no-connection check
     * runs first, so if the low threshold is set at or above it, LOW is never reported.
     */
    private void checkPollingError() {
        if (pollErrorCount >= NO_CONNECTIVITY_THRESHOLD) {
            EPConnectivityManager.getInstance().updateConnectivityStatus(EPConnectivityManager.ConnectivityManagerStatus.NO_CONNECTION);
        } else if (pollErrorCount >= LOW_CONNECTIVITY_THRESHOLD) {
            EPConnectivityManager.getInstance().updateConnectivityStatus(EPConnectivityManager.ConnectivityManagerStatus.LOW_CONNECTION);
        } else if (pollErrorCount == 0) {
            EPConnectivityManager.getInstance().updateConnectivityStatus(EPConnectivityManager.ConnectivityManagerStatus.OK);
        }
    }

    @Override
    public void sessionExpired() {
        EPOS.log.e("TAG", "session expired");
        stopPolling();
    }

    @Override
    public void userReloged() {

    }

    @Override
    public void userIsLoggedOut(boolean reason) {
        if (reason)
            EPOS.log.e("TAG", "user is logged out");
    }

    @Override
    public void onServerStateChanged(SessionManager.ServerConnectionState serverConnectionState) {

    }

    @Override
    public void onConnectionStateChanged(SessionManager.InternetConnectionState internetConnectionState) {
        // Regaining the connection restarts the loop through startPolling, registering first if
        // needed; losing it stops the loop.
        switch (internetConnectionState) {
            case CONNECTION_AVAILABLE:
                EPOS.log.e("TAG", "Connection available");
                startPolling();
                break;
            case CONNECTION_NOT_AVAILABLE:
                EPOS.log.e("TAG", "Connection not available");
                stopPolling();
                break;
            default:
                break;
        }
    }

    /**
     * Takes effect at the next checkPollingError call; the value is not validated.
     */
    public void setLowConnectivityTreshold(int threshold) {
        LOW_CONNECTIVITY_THRESHOLD = threshold;
    }

    public void setNoConnectivityTreshold(int threshold) {
        NO_CONNECTIVITY_THRESHOLD = threshold;
    }

    public int getLowConnectivityThreshold() {
        return LOW_CONNECTIVITY_THRESHOLD;
    }

    public int getNoConnectivityTreshold() {
        return NO_CONNECTIVITY_THRESHOLD;
    }

    public int getPollErrorCount() {
        return pollErrorCount;
    }

    /**
     * Returns -1 if no poll has started yet.
     */
    public int getCurrentPollerRequestId() {
        return mRequestId;
    }

    public void setRegistrationId(String registration_id) {
        mRegistrationId = registration_id;
    }

    public void setRefreshAllEnabled(boolean refreshAllAfterRegister) {
        this.refreshAllEnabled = refreshAllAfterRegister;
    }

    public boolean isRefreshAllEnabled() {
        return refreshAllEnabled;
    }

    public boolean isPolling() {
        return !isStoped;
    }
}
