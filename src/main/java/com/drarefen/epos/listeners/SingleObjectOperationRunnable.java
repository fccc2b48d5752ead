/*
 * Generic callback given a success flag, a typed result, and an EPError.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.models.EPError;

public interface SingleObjectOperationRunnable<T> {
    void run(boolean success, T result, EPError error);
}
