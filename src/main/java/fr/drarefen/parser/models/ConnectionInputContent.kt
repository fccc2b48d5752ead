package fr.drarefen.parser.models

/**
 * What a box connection starts from: the Wi-Fi to join (none when the phone is already on the
 * box's network) and the pin of the box.
 */
data class ConnectionInputContent(
    val ssid: String?,
    val password: String?,
    val boxPin: String
)
