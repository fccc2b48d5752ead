/*
 * Callback for activating or deactivating a PartnerOffer. Each call gets the offer, a success flag
 * and an EPError.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.PartnerOffer;

public interface PartnerOfferListener {
    void onPartnerOfferActivate(PartnerOffer offer, boolean success, EPError error);

    void onPartnerOfferDeactivate(PartnerOffer offer, boolean success, EPError error);
}
