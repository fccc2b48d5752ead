package com.drarefen.epos.extension

import com.drarefen.epos.models.EPSite
import com.drarefen.epos.models.EPSomfyProtectSite

fun List<EPSomfyProtectSite>?.toEPSite(): List<EPSite> =
    this?.map { EPSite(it.siteId, it.label) } ?: emptyList()
