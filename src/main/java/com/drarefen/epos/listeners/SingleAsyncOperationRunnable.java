/*
 * Callback given a success flag, the object's oid string, and an EPError on failure.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.models.EPError;

public interface SingleAsyncOperationRunnable {
    void run(boolean success, String oid, EPError error);
}
