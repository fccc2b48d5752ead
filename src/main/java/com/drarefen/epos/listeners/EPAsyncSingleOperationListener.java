package com.drarefen.epos.listeners;

import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.asyncOperation.EPAsyncSingleOperation;

/**
 * Told how the request of an asynchronous operation ended (EPAsyncManager listens): on success the
 * operation's currentObjectId holds the id of the object the server created or changed, whose event
 * then ends the operation.
 */
public interface EPAsyncSingleOperationListener {
    void onAsyncOperationRequestCompleted(EPAsyncSingleOperation operation);

    void onAsyncOperationRequestFailed(EPAsyncSingleOperation operation, EPError error);
}
