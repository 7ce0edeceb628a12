package app.connectivity

import com.google.gson.annotations.SerializedName

/**
 * What the active network offers.
 */
data class CapabilitySet(
    @SerializedName("internet") val internet: Boolean,
    @SerializedName("validated") val validated: Boolean,
    @SerializedName("notMetered") val notMetered: Boolean,
)
