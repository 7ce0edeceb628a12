/*
 * SerializedName keeps the JSON keys fixed even if the fields are renamed.
 */
package app.deviceinfo

import com.google.gson.annotations.SerializedName

data class MemoryInfoEvent(
    @SerializedName("availableMemory") val availableMemory: Long,
    @SerializedName("totalMemory") val totalMemory: Long,
)
