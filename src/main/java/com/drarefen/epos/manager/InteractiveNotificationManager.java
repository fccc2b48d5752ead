/*
 * Keeps the interactive notifications in memory in two sets, read and unread, each held both as an
 * ordered list and as a map keyed by oid, so lookup by id and in-order display share the same
 * objects. Callers fill the sets with the set methods, and removeUnReadNotification moves one item
 * from unread to read and sends OnUnReadListener observers the new unread count. Responses to the
 * fetch and history request ids are passed to InitParserManager, after which each waiting
 * InteractiveNotificationListener is called once and dropped. clear empties all state and
 * unregisters from EPRequestManager.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.InteractiveNotification;
import com.drarefen.epos.provider.interactiveNotification.EPInteractiveNotificationRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveNotificationManager implements EPOSManager, EPRequestManager.EPRequestManagerListener
{
	private static InteractiveNotificationManager sInstance = null;

	/**
	 * Map view of the read notifications keyed by oid; for a duplicate oid the map keeps only the
	 * last object, while the list below keeps every copy.
	 */
	private Map<String, InteractiveNotification> mNotifications = new HashMap<String, InteractiveNotification>();
	private Map<String, InteractiveNotification> mAllUnreadNotifications = new HashMap<String, InteractiveNotification>();
	private List<InteractiveNotification> mAllNotifications = new ArrayList<InteractiveNotification>();
	private List<InteractiveNotification> mUnreadNotifications = new ArrayList<InteractiveNotification>();
	private List<OnUnReadListener> mUnReadNotificationListener = new ArrayList<OnUnReadListener>();
	private List<InteractiveNotificationListener> mNotificationListener = new ArrayList<InteractiveNotificationListener>();

	/**
	 * Ids of the pending fetch and history requests; -1 means none is pending, and a response id
	 * must match one of these before it is processed.
	 */
	private int mGetNotificationReq = -1;
	private int mGetNotificationHistoryReq = -1;

	public interface InteractiveNotificationListener
	{
		public void onNotificationsChanged(boolean isSuccess, EPError error);
	}

	public interface OnUnReadListener
	{
		public void onUnReadNotification(int totalUnReadNotification);
	}

	public static InteractiveNotificationManager getInstance()
	{
		if (sInstance == null)
		{
			synchronized(InteractiveNotificationManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new InteractiveNotificationManager();
				}
			}
		}

		return sInstance;
	}


	/**
	 * Returns -1 for a null notification without sending anything; otherwise it returns the value
	 * of the completion request call.
	 */
	public int setCompleteNotification(InteractiveNotification notification)
	{
		if (notification == null)
		{
			return -1;
		}

		return EPInteractiveNotificationRequest.completeInteractiveNotification(notification);
	}


	/**
	 * Replaces rather than merges: both unread views are emptied first, so a null list leaves no
	 * unread notifications.
	 */
	public void setUnreadInteractiveNotifications(List<InteractiveNotification> notifications)
	{
		mAllUnreadNotifications.clear();
		mUnreadNotifications.clear();

		if (notifications == null)
		{
			return;
		}

		for (InteractiveNotification notification : notifications)
		{
			addUnReadNotification(notification);
		}
	}

	public void setInteractiveNotifications(List<InteractiveNotification> notifications)
	{
		mNotifications.clear();
		mAllNotifications.clear();

		if (notifications == null)
		{
			return;
		}

		for (InteractiveNotification notification : notifications)
		{
			addNotification(notification);
		}
	}

	public void addNotification(InteractiveNotification notification)
	{
		if (notification == null)
			return;

		mAllNotifications.add(notification);
		mNotifications.put(notification.getOid(), notification);
	}

	public void addUnReadNotification(InteractiveNotification notification)
	{
		if (notification == null)
			return;

		mUnreadNotifications.add(notification);
		mAllUnreadNotifications.put(notification.getOid(), notification);
	}

	public void removeUnReadNotification(InteractiveNotification notification)
	{
		if (notification == null)
		{
			return;
		}

		// Removes only the first equal entry from the list; the map entry is removed by oid.
		if (mUnreadNotifications.contains(notification))
		{
			mUnreadNotifications.remove(notification);
		}

		mAllUnreadNotifications.remove(notification.getOid());
		// Inserted at index 0 so the newly read notification is first in the read list.
		mAllNotifications.add(0, notification);
		mNotifications.put(notification.getOid(), notification);

		// Reports the count after removal, e.g. 3 unread before the call gives listeners 2.
		notifyListeners(mUnreadNotifications.size());
	}

	public InteractiveNotification getNotificationByOid(String notificationOid)
	{
		if (notificationOid == null)
		{
			return null;
		}

		return mNotifications.get(notificationOid);
	}

	/**
	 * Unlike getNotificationByOid this has no null guard; HashMap accepts a null key and returns
	 * its entry, if there is one.
	 */
	public InteractiveNotification getUnreadNotificationByOid(String notificationOid)
	{
		return mAllUnreadNotifications.get(notificationOid);
	}


	@Override
	public void clear()
	{
		mNotifications.clear();
		mAllUnreadNotifications.clear();
		mAllNotifications.clear();
		mUnreadNotifications.clear();
		mNotificationListener.clear();
		mUnReadNotificationListener.clear();

		mGetNotificationReq = -1;
		mGetNotificationHistoryReq = -1;

		EPRequestManager.getInstance().unregisterListener(this);
	}

	private void notifyListeners(int totalUnread)
	{
		// Iterates the live list, so a listener must not register or unregister inside its
		// callback, or the loop throws ConcurrentModificationException.
		List<OnUnReadListener> listeners = mUnReadNotificationListener;
		for (OnUnReadListener listener : listeners)
		{
			listener.onUnReadNotification(totalUnread);
		}
	}

	public void registerListener(OnUnReadListener listener)
	{
		if (!mUnReadNotificationListener.contains(listener))
		{
			mUnReadNotificationListener.add(listener);
		}
	}

	public void unregisterListener(OnUnReadListener listener)
	{
		if (mUnReadNotificationListener.contains(listener))
		{
			mUnReadNotificationListener.remove(listener);
		}
	}

	/**
	 * Listeners are one-shot: each is called with the outcome, then the whole list is emptied, so
	 * a caller must add itself again to hear about the next request.
	 */
	private void notifyAndUnregisterListener(boolean isSuccess, EPError error)
	{
		List<InteractiveNotificationListener> listenerList = mNotificationListener;

		for (InteractiveNotificationListener listener : listenerList)
		{
			listener.onNotificationsChanged(isSuccess, error);
		}

		mNotificationListener.clear();
	}

	@Override
	public void onRequestStarted(int requestId, String url)
	{

	}

	@Override
	public void onRequestComplete(int requestId, byte[] content, String contentType, Map<String, String> headers)
	{
		if (requestId == mGetNotificationReq)
		{
			// The id is reset before parsing, so a second completion with the same id is ignored.
			mGetNotificationReq = -1;
			InitParserManager.getInstance().processInteractiveNotifications(content, headers);
			notifyAndUnregisterListener(true, null);
		}
		else if (requestId == mGetNotificationHistoryReq)
		{
			mGetNotificationHistoryReq = -1;
			InitParserManager.getInstance().processInteractiveNotificationsHistory(content, headers);
			notifyAndUnregisterListener(true, null);
		}
	}

	@Override
	public void onRequestError(EposError.Network earlyError)
	{
		int requestId = earlyError.getRequestId();
		int statusCode = earlyError.getStatusCode();
		String details = earlyError.getDetails();
		earlyError.getContent().getBytes();
		earlyError.getErrorType();
		earlyError.getHeaders();

		if (requestId == mGetNotificationReq)
		{
			mGetNotificationReq = -1;
			// The HTTP status code becomes the error code as a string, e.g. 404 gives "404", with
			// the error details as the message.
			notifyAndUnregisterListener(false, new EPError(statusCode + "", details));
		}
		else if (requestId == mGetNotificationHistoryReq)
		{
			mGetNotificationHistoryReq = -1;
			notifyAndUnregisterListener(false, new EPError(statusCode + "", details));
		}
	}

	/**
	 * Returns the live internal list, so changes made by the caller change this manager's state.
	 */
	public List<InteractiveNotification> getAllNotifications()
	{
		return mAllNotifications;
	}

	public List<InteractiveNotification> getUnreadNotifications()
	{
		return mUnreadNotifications;
	}

	@Override
	public void initialize()
	{

	}
}
