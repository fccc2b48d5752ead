/*
 * Parses a setup-trigger JSON response and registers the discrete trigger whose oid matches the
 * operation's current object id with the shared trigger manager.
 */
package com.drarefen.epos.models.asyncOperation

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener
import com.drarefen.epos.manager.SetupTriggerManager
import com.drarefen.epos.parsers.JSONSetupTriggerParser

abstract class EPAsyncDiscreteTriggerOperation(
    uuid: String,
    listener: EPAsyncSingleOperationListener,
    objectToHandle: Any
) : EPAsyncSingleOperation(uuid, objectToHandle, listener) {

    override fun parseObject(data: ByteArray): Any? {
        val parser = JSONSetupTriggerParser()
        // Returns null when the parser rejects the stream. If the parser reports an error, it
        // returns the parser's error object. Otherwise it returns the matched trigger, or null if
        // no oid matches.
        return if (parser.parse(data.inputStream())) {
            if (parser.hasError()) parser.error
            else {
                parser.allDiscreteTriggers.find { it.oid == this.currentObjectId }?.apply {
                    SetupTriggerManager.getInstance().addDiscreteTrigger(this)
                }
            }
        } else null
    }

}
