/*
 * Reads a server response into two lists, setup users and activated third-party models, once the
 * base parser has read the stream. parse first defers to the base parse and its error check, then
 * walks the thirdPartyModelSetupUsers and activatedModels arrays of the response object and builds
 * one model per element. Only clearHandler empties the lists, so a parse without it appends to
 * earlier results.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.ActivatedThirdPartyModel
import com.drarefen.epos.models.ThirdPartyModelSetupUser

import java.io.InputStream

/**
 * Json parser for activated third party devices [ActivatedThirdPartyModel] and setup users [ThirdPartyModelSetupUser].
 */
class JSONActivatedThirdPartyModelParser : JSONDefaultParser() {
    private val mutableThirdPartyModelSetupUsers = mutableListOf<ThirdPartyModelSetupUser>()
    private val mutableActivatedThirdPartyModels = mutableListOf<ActivatedThirdPartyModel>()

    public override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        // An error response still counts as handled, so true comes back with both lists left as
        // they were.
        if (hasError()) {
            return true
        }

        mResponseObject?.let { mo ->
            mo.optJSONArray("thirdPartyModelSetupUsers")?.let { array ->
                repeat(array.length()) { i ->
                    val o = array.optJSONObject(i)
                    mutableThirdPartyModelSetupUsers.add(ThirdPartyModelSetupUser(o))
                }
            }
            mo.optJSONArray("activatedModels")?.let { array ->
                repeat(array.length()) { i ->
                    val o = array.optJSONObject(i)
                    mutableActivatedThirdPartyModels.add(ActivatedThirdPartyModel(o))
                }
            }
        }
        return true
    }

    public override fun clearHandler() {
        super.clearHandler()
        mutableThirdPartyModelSetupUsers.clear()
        mutableActivatedThirdPartyModels.clear()
    }

    /**
     * The getters return the backing lists themselves, typed as read-only, so callers see later
     * parses and clears.
     */
    fun getActivatedThirdPartyModels(): List<ActivatedThirdPartyModel> = mutableActivatedThirdPartyModels
    fun getThirdPartyModelSetupUsers(): List<ThirdPartyModelSetupUser> = mutableThirdPartyModelSetupUsers
}
