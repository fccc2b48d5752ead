/*
 * Tracks which partner offers are active for a gateway, matching offers by name without regard to
 * case. The activate and deactivate methods start a gateway request and store the offer in a
 * SparseArray keyed by the returned request id. When EPRequestManager reports that id complete,
 * the offer is added to or removed from mPartnerOffers and each registered PartnerOfferListener is
 * told; on error the listeners are told of the failure. startGetPartnerOffers fetches the full
 * offer list and passes it to InitParserManager, and clear drops all state and unregisters from
 * EPRequestManager.
 */
package com.drarefen.epos.manager;

import android.util.SparseArray;

import com.drarefen.epos.listeners.PartnerOfferListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.PartnerOffer;
import com.drarefen.epos.provider.gateway.EPGatewayRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartnerOfferManager implements EPOSManager, EPRequestManager.EPRequestManagerListener
{
	private static PartnerOfferManager sInstance = null;

	private int mGetPartnersRequest = -1;

	/**
	 * Pending activate and deactivate requests, mapping request id to offer; SparseArray.get
	 * returns null for an unknown id, which is how a response is matched to its request.
	 */
	private SparseArray<PartnerOffer> mActivatePartnerRequest = new SparseArray<>();
	private SparseArray<PartnerOffer> mDeactivatePartnerRequest = new SparseArray<>();

	private List<PartnerOffer> mPartnerOffers = new ArrayList<>();
	private List<PartnerOfferListener> mListeners = new ArrayList<>();

	private PartnerOfferManager()
	{

	}

	public static PartnerOfferManager getInstance()
	{
		if (sInstance == null)
		{
			synchronized(PartnerOfferManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new PartnerOfferManager();
				}
			}
		}
		
		return sInstance;
	}

	@Override
	public void initialize()
	{
		EPRequestManager.getInstance().registerListener(this);
	}

	@Override
	public void clear()
	{
		mPartnerOffers.clear();
		mListeners.clear();

		resetRequests();

		EPRequestManager.getInstance().unregisterListener(this);
	}

	private void resetRequests()
	{
		mActivatePartnerRequest.clear();
		mDeactivatePartnerRequest.clear();

		mGetPartnersRequest = -1;
	}

	public void register(PartnerOfferListener listener)
	{
		if (!mListeners.contains(listener))
		{
			mListeners.add(listener);
		}
	}

	public void unregister(PartnerOfferListener listener)
	{
		mListeners.remove(listener);
	}

	/**
	 * Replaces the list; a null argument leaves it empty.
	 */
	public void setPartnerOffers(List<PartnerOffer> partnerOffers)
	{
		mPartnerOffers.clear();

		if (partnerOffers != null)
		{
			mPartnerOffers.addAll(partnerOffers);
		}
	}

	/**
	 * Matching ignores case: an active "Foo" makes isActivated("foo") true.
	 */
	public boolean isActivated(PartnerOffer offer)
	{
		for (PartnerOffer partnerOffer : mPartnerOffers)
		{
			if (partnerOffer.getName().equalsIgnoreCase(offer.getName()))
			{
				return true;
			}
		}

		return false;
	}

	public boolean isActivated(String offerName)
	{
		return isActivated(new PartnerOffer(offerName));
	}

	private void addPartnerOffer(PartnerOffer offer)
	{
		// Skips an offer whose name is already present, so repeated activations keep a single
		// entry.
		if (getPartnerOfferPosition(offer) == -1)
			mPartnerOffers.add(offer);
	}

	private void removePartnerOffer(PartnerOffer offer)
	{
		int position = getPartnerOfferPosition(offer);

		if (position == -1)
		{
			return;
		}

		// Removes only the first match by name.
		mPartnerOffers.remove(position);
	}

	private int getPartnerOfferPosition(PartnerOffer offer)
	{
		if (offer == null)
		{
			return -1;
		}

		for(int i=0; i < mPartnerOffers.size(); ++i)
		{
			if (mPartnerOffers.get(i).getName().equalsIgnoreCase(offer.getName()))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Null entries in the listener list are skipped.
	 */
	private synchronized void notifyActivate(PartnerOffer offer, boolean success, EPError error)
	{
		for (PartnerOfferListener listener : mListeners)
		{
			if (listener == null)
				continue;
			listener.onPartnerOfferActivate(offer, success, error);
		}
	}

	private synchronized void notifyDeactivate(PartnerOffer offer, boolean success, EPError error)
	{
		for (PartnerOfferListener listener : mListeners)
		{
			if (listener == null)
				continue;

			listener.onPartnerOfferDeactivate(offer, success, error);
		}
	}

	public void startGetPartnerOffers(String gatewayId)
	{
		mGetPartnersRequest = EPGatewayRequest.getPartnerOffers(gatewayId);
	}

	public void activatePartnerOffer(String gatewayId, String partnerOffer)
	{
		int activateId = EPGatewayRequest.activatePartnerOffer(gatewayId, partnerOffer);
		mActivatePartnerRequest.put(activateId, new PartnerOffer(partnerOffer));
	}

	public void deactivatePartnerOffer(String gatewayId, String partnerOffer)
	{
		int deactivateId = EPGatewayRequest.deactivatePartnerOffer(gatewayId, partnerOffer);
		mDeactivatePartnerRequest.put(deactivateId, new PartnerOffer(partnerOffer));
	}

	@Override
	public void onRequestComplete(int requestId, byte[] content, String contentType, Map<String, String> headers)
	{
		if (requestId == mGetPartnersRequest)
		{
			InitParserManager.getInstance().processPartnerOffers(content, headers);
			mGetPartnersRequest = -1;
		}
		else if (mActivatePartnerRequest.get(requestId) != null)
		{
			// The offer is added before listeners run, so a listener that calls isActivated
			// already sees the new state; the entry is deleted only after notifying, because the
			// notify call reads it from the array.
			addPartnerOffer(mActivatePartnerRequest.get(requestId));
			notifyActivate(mActivatePartnerRequest.get(requestId), true, null);
			mActivatePartnerRequest.delete(requestId);
		}
		else if (mDeactivatePartnerRequest.get(requestId) != null)
		{
			removePartnerOffer(mDeactivatePartnerRequest.get(requestId));
			notifyDeactivate(mDeactivatePartnerRequest.get(requestId), true, null);
			mDeactivatePartnerRequest.delete(requestId);
		}
	}

	@Override
	public void onRequestStarted(int requestId, String url)
	{

	}

	@Override
	public void onRequestError(EposError.Network earlyError)
	{
		int requestId = earlyError.getRequestId();
		earlyError.getStatusCode();
		String details = earlyError.getDetails();
		earlyError.getContent().getBytes();
		EPRequest.Error errorType = earlyError.getErrorType();

		if (requestId == mGetPartnersRequest)
		{
			// A failed full fetch only clears the id; no listener is notified.
			mGetPartnersRequest = -1;
		}
		else if (mActivatePartnerRequest.get(requestId) != null)
		{
			// The error code is the string form of the request error type, and the details are the
			// message.
			notifyActivate(mActivatePartnerRequest.get(requestId), false, new EPError(errorType + "", details));
			mActivatePartnerRequest.delete(requestId);
		}
		else if (mDeactivatePartnerRequest.get(requestId) != null)
		{
			notifyDeactivate(mDeactivatePartnerRequest.get(requestId), false, new EPError(errorType + "", details));
			mDeactivatePartnerRequest.delete(requestId);
		}
	}

	public List<PartnerOffer> getPartnerOffers()
	{
		// Returns the live list, so a caller's changes alter what isActivated reports.
		return mPartnerOffers;
	}
}
