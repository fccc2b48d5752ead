@file:JvmName("DeviceUrlKt")

package com.drarefen.epos.models.local

import java.net.URI
import java.net.URISyntaxException

val DeviceUrl.deviceSubSystem: String
    get() {
        try {
            val uri = URI(url)
            // A parsable URL yields its fragment, or an empty string when it has none. The
            // split-based code below runs only when parsing throws.
            return uri.fragment ?: ""
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        val splitString = url.splitUrl()
        if (splitString.isEmpty()) {
            return ""
        } else {
            val actionSection = splitString.last().splitUrl()
            return if (actionSection.size > 1) actionSection[1] else ""
        }
    }

val DeviceUrl.deviceNode: String
    get() {
        val splitString = url.splitUrl()
        return if (splitString.isEmpty()) {
            ""
        } else {
            splitString.last().replace(Regex("#.*"), "")
        }
    }

val DeviceUrl.deviceAddress: String
    get() {
        val splitString = url.splitUrl()
        return if (splitString.isEmpty()) {
            ""
        } else {
            splitString[3].split("#").first()
        }
    }

val DeviceUrl.deviceGateway: String
    get() {
        val splitString = url.splitUrl()

        if (splitString.isEmpty()) {
            return ""
        }
        return splitString[2].replace("#.*".toRegex(), "")
    }

// Splits on "/" and drops trailing empty segments
private fun String.splitUrl(): Array<String> {
    val split = this.split("/".toRegex()).toList()
    if (split.isNotEmpty()) {
        for (i in split.indices.reversed()) {
            if (split[i].isNotEmpty()) {
                // Keeps everything up to the last non-empty segment, so "a/b//" becomes ["a",
                // "b"]. A split with no non-empty segment returns an empty array.
                return split.subList(0, i + 1).toTypedArray()
            }
        }
    }
    return emptyArray()
}
