/*
 * Subscribes the device for push notifications and fetches the devices subscribed for one or two
 * bundle ids, merging them into subscribedDevices. A fetch reports to a single
 * NotificationManagerListener only after every pending fetch id is back at -1, and the listener
 * reference is cleared before it is called, so each fetch gets at most one answer. Two paths fetch
 * again using the last bundle ids given to setApplicationProvider: a PushSubscriptionCreatedEvent
 * from PollManager and a failed subscribe request. initialize registers with PollManager and
 * EPRequestManager, and clear unregisters from both.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.NotificationManagerListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.PushSubscribedDevice;
import com.drarefen.epos.parsers.JSONPushDeviceParser;
import com.drarefen.epos.provider.subscribe.EPSubscribeRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class NotificationManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener
{
	public static final String TAG = NotificationManager.class.getSimpleName();

	private NotificationManagerListener mListener;
	private String lastRegisteredBundleFcm;
	private String lastRegisteredBundle;

	private static NotificationManager sInstance = null;

	/**
	 * Ids of pending requests; -1 means none is pending, and the completion check waits until both
	 * fetch ids are -1.
	 */
	private int subscribedDevicesReq = -1, subscribedFcmDevicesReq = -1, subscribeReq = -1;
	private ArrayList<PushSubscribedDevice> subscribedDevices = new ArrayList<>();

	public static NotificationManager getInstance()
	{
		if (sInstance == null)
		{
			synchronized(NotificationManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new NotificationManager();
				}
			}
		}

		return sInstance;
	}

	@Override
	public void initialize()
	{
		// Listen to poll events to catch the push subscription creation.
		PollManager.getInstance().registerEventListener(this);
		EPRequestManager.getInstance().registerListener(this);
	}

	@Override
	public void clear()
	{
		PollManager.getInstance().unregisterEventListener(this);
		EPRequestManager.getInstance().unregisterListener(this);

		subscribedDevices.clear();
	}

	private String generateUniqueDeviceId()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * Each call returns a new random UUID, so the value changes from call to call.
	 */
	public String getUniqueDeviceId()
	{
		return generateUniqueDeviceId();
	}

	/**
	 * subscribeBundleId must be non-null because equals is called on it. With ("a","a") only
	 * lastRegisteredBundle becomes "a" and lastRegisteredBundleFcm keeps its previous value; with
	 * ("a","b") both fields are stored.
	 */
	public void setApplicationProvider(String subscribeBundleId, String subscribeBundleIdFcm) {

		if (subscribeBundleId.equals(subscribeBundleIdFcm)) {
			setApplicationProvider(subscribeBundleIdFcm);
		} else {
			lastRegisteredBundle = subscribeBundleId;
			lastRegisteredBundleFcm = subscribeBundleIdFcm;
		}
	}

	public void setApplicationProvider(String subscribeBundleId) {
		lastRegisteredBundle = subscribeBundleId;
	}

	public void subscribeNotificationForBundleId(String registerBundleId, String deviceName,
	                                             String notificationToken, String deviceModel, String deviceVendor, String appVersion)
	{
		// A null or empty name is replaced by a random UUID.
		if (deviceName == null || deviceName.length() == 0)
			deviceName = getUniqueDeviceId();
		subscribeReq = EPSubscribeRequest.startSubscribeDeviceToPush(registerBundleId,
			deviceName, notificationToken, deviceModel, deviceVendor, appVersion);
	}


	public void subscribeFcmNotificationForBundleId(String registerBundleId, String deviceName,
	                                          String notificationToken, String deviceModel, String deviceVendor,
													String appVersion, NotificationManagerListener listener)
	{
		// Unlike the non-FCM variant, deviceName must be non-null here, because only its length is
		// checked.
		if (deviceName.length() == 0)
			deviceName = getUniqueDeviceId();
		// The listener is stored now so that the fetch that follows a subscription event or a
		// subscribe error can answer it.
		mListener = listener;
		subscribeReq = EPSubscribeRequest.startSubscribeDeviceToFcmPush(registerBundleId,
				deviceName, notificationToken, deviceModel, deviceVendor, appVersion);
	}

	public void getSubscribedDevicesForBundleId(String bundleId, NotificationManagerListener listener)
	{
		// Old results are removed before the new fetch starts, so the listener sees only the
		// devices from this fetch.
		clearSubscribedPushDevices();
		subscribedDevicesReq = EPSubscribeRequest.startGetSubscribedDevicesForApp(bundleId);
		mListener = listener;
	}

	public void getSubscribedDevicesForBundleId(String bundleId, String bundleIdFcm, NotificationManagerListener listener)
	{
		clearSubscribedPushDevices();
		// Both ids must come back before the listener is called. For example, if the plain list
		// finishes first, its id becomes -1 but the FCM id is still pending, so only the second
		// completion fires the callback with the merged list.
		subscribedDevicesReq = EPSubscribeRequest.startGetSubscribedDevicesForApp(bundleId);
		subscribedFcmDevicesReq = EPSubscribeRequest.startGetSubscribedDevicesForApp(bundleIdFcm);
		mListener = listener;
	}

	public void addSubscribedPushDevices(ArrayList<PushSubscribedDevice> pushSubscribedDeviceList)
	{
		subscribedDevices.addAll(pushSubscribedDeviceList);
	}

	private void clearSubscribedPushDevices()
	{
		subscribedDevices.clear();
	}

	public void deleteSubscribedDevice(String bundleId)
	{
		EPSubscribeRequest.startDeleteSubscribedDevice(bundleId);
	}

	@Override
	public void onRequestStarted(int requestId, String url)
	{

	}

	@Override
	public void onRequestComplete(int requestId, byte[] content, String contentType, Map<String, String> headers)
	{
		if (requestId == subscribedDevicesReq || requestId == subscribedFcmDevicesReq)
		{
			// Only the matching id is reset; the other request may still be pending.
			if (requestId == subscribedDevicesReq)
				subscribedDevicesReq = -1;
			else
				subscribedFcmDevicesReq = -1;

			JSONPushDeviceParser pushDeviceParser = new JSONPushDeviceParser();
			// If parsing fails, nothing is added and the listener gets an error once both are done.
			if (pushDeviceParser.parse(new ByteArrayInputStream(content)))
			{
				addSubscribedPushDevices(pushDeviceParser.getParsedPuhDevices());
				// Copied before mListener is nulled, so the callback can start a new fetch that
				// sets a new listener.
				NotificationManagerListener listener = mListener;
				if (mListener != null && subscribedFcmDevicesReq == -1 && subscribedDevicesReq == -1)
				{
					mListener = null;
					listener.onSubscribedDevicesEvent(getSubscribedDevices());
				}
			}
			else if (mListener != null && subscribedFcmDevicesReq == -1 && subscribedDevicesReq == -1)
			{
				NotificationManagerListener listener = mListener;
				mListener = null;
				listener.onSubscribedDevicesError("Invalid subscribed devices response");
			}
		}
	}

	@Override
	public void onRequestError(EposError.Network earlyError)
	{
		int requestId = earlyError.getRequestId();
		earlyError.getStatusCode();
		String details = earlyError.getDetails();
		earlyError.getContent().getBytes();
		earlyError.getErrorType();
		earlyError.getHeaders();

		if (requestId == subscribedDevicesReq || requestId == subscribedFcmDevicesReq)
		{
			if (requestId == subscribedDevicesReq)
				subscribedDevicesReq = -1;
			else
				subscribedFcmDevicesReq = -1;

			NotificationManagerListener listener = mListener;

			if (mListener != null && subscribedFcmDevicesReq == -1 && subscribedDevicesReq == -1)
			{
				mListener = null;
				listener.onSubscribedDevicesError(details);
			}
		} else if (requestId == subscribeReq) {
			subscribeReq = -1;
			getSubscribedDevicesForBundleId(lastRegisteredBundle, lastRegisteredBundleFcm, mListener);
		}
	}

	@Override
	public void onEventReceived(EventPoll event)
	{

		if (event.getEventName().equals("PushSubscriptionCreatedEvent")) {
			// Clearing subscribeReq here stops a late error for the same subscribe request from
			// starting a second fetch.
			subscribeReq = -1;
			getSubscribedDevicesForBundleId(lastRegisteredBundle, lastRegisteredBundleFcm, mListener);
		}
	}

	@Override
	public void onEventReceived(Event event)
	{

	}

	/**
	 * Live list; it is cleared at the start of every fetch.
	 */
	public ArrayList<PushSubscribedDevice> getSubscribedDevices()
	{
		return subscribedDevices;
	}

	@Override
	public void onFetchError(EPRequest.Error errorType, int errorId, String error, EPError epError)
	{

	}

}
