/*
 * Place create, update and delete operations built on EPAsyncSingleOperation, each sending one
 * EPPlaceRequest. Create and update read their result with placeFrom, which picks from a places
 * answer the place whose oid equals currentObjectId; for a create that id comes from the create
 * answer, for update and delete it is set on construction. Delete returns its oid without parsing.
 */
package com.drarefen.epos.models.asyncOperation

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener
import com.drarefen.epos.models.Place
import com.drarefen.epos.parsers.JSONPlaceParser
import com.drarefen.epos.provider.place.EPPlaceRequest

/**
 * Reads the place of this operation from a places answer.
 */
private fun EPAsyncSingleOperation.placeFrom(data: ByteArray): Place? {
    val parser = JSONPlaceParser()
    // An answer that cannot be parsed gives null.
    if (!parser.parse(data.inputStream())) return null
    // Null when no place in the answer has the operation's oid, as when the id is still unset.
    return parser.allPlaces.firstOrNull { it.placeOID == currentObjectId }
}

class EPAsyncPlaceCreateOperation(operationOID: String, private val place: Place, listener: EPAsyncSingleOperationListener?) :
    EPAsyncSingleOperation(operationOID, place, listener) {
    override fun sendRequest(): Int =
        EPPlaceRequest.createPlace(place.parentPlaceOID.orEmpty(), place.placeType.orEmpty(), place.label.orEmpty(), place.metadata)

    override fun parseObject(data: ByteArray): Any? = placeFrom(data)
}

class EPAsyncPlaceUpdateOperation(operationOID: String, private val place: Place, listener: EPAsyncSingleOperationListener?) :
    EPAsyncSingleOperation(operationOID, place, listener) {
    init {
        // Set up front so placeFrom can find the place even when the update answer carries no oid,
        // since only a parsed oid overwrites it.
        currentObjectId = place.placeOID
    }

    override fun sendRequest(): Int = EPPlaceRequest.updatePlace(place)

    override fun parseObject(data: ByteArray): Any? = placeFrom(data)
}

class EPAsyncPlaceDeleteOperation(operationOID: String, private val placeOID: String, listener: EPAsyncSingleOperationListener?) :
    EPAsyncSingleOperation(operationOID, placeOID, listener) {
    init {
        currentObjectId = placeOID
    }

    override fun sendRequest(): Int = EPPlaceRequest.deletePlace(placeOID)

    override fun parseObject(data: ByteArray): Any? = placeOID
}
