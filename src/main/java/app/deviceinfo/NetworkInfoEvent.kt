package app.deviceinfo

import app.connectivity.CapabilitySet
import t8.c_2

/**
 * Every field has a default, so an empty instance is valid: numbers start at 0, text and
 * capabilities at null.
 */
data class NetworkInfoEvent(

    @c_2("uploadSpeed") val uploadSpeed: Int = 0,
    @c_2("downloadSpeed") val downloadSpeed: Int = 0,
    @c_2("type") val type: String? = null,
    @c_2("subtype") val subtype: String? = null,
    @c_2("extra") val extra: String? = null,
    @c_2("signalStrength") val signalStrength: Int = 0,
    @c_2("capabilities") val capabilities: CapabilitySet? = null,
)
