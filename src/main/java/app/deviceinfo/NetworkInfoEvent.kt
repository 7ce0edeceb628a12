/*
 * Holds network readings for an event, each under a fixed Gson key.
 */
package app.deviceinfo

import app.connectivity.CapabilitySet
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so NetworkInfoEvent() is valid: speeds and signal strength start
 * at 0, the text fields and capabilities at null.
 */
data class NetworkInfoEvent(

    @SerializedName("uploadSpeed") val uploadSpeed: Int = 0,
    @SerializedName("downloadSpeed") val downloadSpeed: Int = 0,
    @SerializedName("type") val type: String? = null,
    @SerializedName("subtype") val subtype: String? = null,
    @SerializedName("extra") val extra: String? = null,
    @SerializedName("signalStrength") val signalStrength: Int = 0,
    @SerializedName("capabilities") val capabilities: CapabilitySet? = null,
)
