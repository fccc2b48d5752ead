/*
 * Builds and sends place requests under setup/places, returning the request builder's integer.
 * Create and update post JSON. Delete and relocate carry everything in the path, with their OIDs
 * URL-encoded.
 */
package com.drarefen.epos.provider.place

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.Place
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

/**
 * createPlace sends a null metadata as the empty string, so its body always has all four keys, for
 * example {"parentOID":"p","type":"t","label":"L","metadata":""}.
 */
object EPPlaceRequest {
    /**
     * The answer is {"placeOID": ...}.
     */
    @JvmStatic
    fun createPlace(parentOID: String, type: String, label: String, metadata: String?): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "places")
            .setPostData(
                JSONObject().put("parentOID", parentOID).put("type", type).put("label", label).put("metadata", metadata.orEmpty())
            )
            .send()

    /**
     * The whole place is sent via its toJSON, and its placeOID also selects the path.
     */
    @JvmStatic
    fun updatePlace(place: Place): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "places", place.placeOID.encodeUtf8())
            .setPostData(place.toJSON())
            .send()

    @JvmStatic
    fun deletePlace(placeOID: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("setup", "places", placeOID.encodeUtf8())
            .send()

    /**
     * Moves a place under another place with a PUT to
     * setup/places/<placeOID>/parent/<targetPlaceOID>, with no body.
     */
    @JvmStatic
    fun relocatePlace(placeOID: String, targetPlaceOID: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .setUrl("setup", "places", placeOID.encodeUtf8(), "parent", targetPlaceOID.encodeUtf8())
            .send()
}
