/*
 * Describes a device command by its name, qualified name and parameter count, which can be read
 * from a JSON object.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class DeviceCommandDefinition(
        val commandName: String,
        val qualifiedName: String,
        val numberOfParams: Int
) {

    /**
     * The parameter count comes from the "nparams" key and is 0 when that key is absent.
     */
    constructor(jsonObject: JSONObject) :
            this(
                    jsonObject.optString("commandName"),
                    jsonObject.optString("qualifiedName"),
                    jsonObject.optInt("nparams")
            )
}
