/*
 * Four argument-less callbacks: a general trigger event, then creation, update and deletion.
 */
package com.drarefen.epos.listeners;

public interface SetupTriggerListener {
    void onSetupTriggerEvent();

    void onSetupTriggerCreatedEvent();

    void onSetupTriggerUpdatedEvent();

    void onSetupTriggerDeletedEvent();
}
