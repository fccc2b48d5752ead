package com.drarefen.epos.models

/**
 * A partner offer of a gateway, known by its name.
 */
data class PartnerOffer(val name: String)
