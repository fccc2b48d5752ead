/*
 * Turns each JSON object in the response array into a Secret and appends it to secrets, which
 * keeps growing across parses until clearHandler empties it.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.Secret

import java.io.InputStream
import java.util.ArrayList

class JSONSecretsParser : JSONDefaultParser() {

    var secrets = ArrayList<Secret>()

    override fun parse(input: InputStream?): Boolean {
        if (!super.parse(input))
            return false

        if (hasError())
            return true

        // A missing response array still counts as success, with no secrets added.
        val len = mResponseArray?.length() ?: return true

        for (i in 0 until len)
            mResponseArray?.optJSONObject(i)?.let {
                secrets.add(Secret(it))
            }

        return true
    }

    override fun clearHandler() {
        super.clearHandler()
        secrets.clear()
    }
}
