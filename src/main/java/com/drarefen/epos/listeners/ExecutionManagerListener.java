/*
 * Callback keyed by an execution id string. State changes carry a generation type and an
 * EPExecutionState, and completion carries an error message. Failure carries a description, a
 * message, the failed commands and an EPError.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.FailedCommand;

import java.util.List;

public interface ExecutionManagerListener {
    void onExecutionChangeState(String executionId, String generationType, EPExecutionState state);

    void onExecutionCompleted(String executionId, String errorMessage);

    void onExecutionFailed(String executionId, String description, String errorMessage, List<FailedCommand> failedCommands, EPError error);
}
