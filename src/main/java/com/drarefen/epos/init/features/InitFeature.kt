package com.drarefen.epos.init.features

import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.manager.InitParserManager

/**
 * A part of what a connection loads at init: from the server ([loadRemote]) or from the init cache
 * ([loadLocal]), handing each answer to the parser manager.
 */
interface InitFeature {
    val initMask: List<AppInitMask>

    suspend fun loadLocal(parserManager: InitParserManager)

    suspend fun loadRemote(parserManager: InitParserManager)
}
