package com.drarefen.epos.models

/**
 * A playlist of a media renderer.
 */
data class MediaRendererPlaylist(val title: String, val tracks: List<String>)
