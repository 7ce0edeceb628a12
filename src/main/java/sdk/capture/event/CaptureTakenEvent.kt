/*
 * Records a taken capture as an analytics event with its mode, a required type string, an optional
 * time and an optional image size, stored both as properties and as private fields.
 */
package sdk.capture.event

import analytics.AnalyticsEvent
import app.connectivity.TransferType

class CaptureTakenEvent(
    private val mode: TransferType,
    private val type: String,
    private val time: Long?,
    private val imageSize: Long?
) : AnalyticsEvent("CAPTURE_TAKEN", properties = mapOf(
    "mode" to mode,
    "type" to type,
    "time" to time,
    "imageSize" to imageSize
)) {
    override fun toString() =
        "SdkCaptureTakenEvent(mode=$mode, type=$type, time=$time, imageSize=$imageSize)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureTakenEvent) return false
        if (mode != other.mode) return false
        if (type != other.type) return false
        if (time != other.time) return false
        if (imageSize != other.imageSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        // Here type is non-null, so its hash is added without a null check; time and imageSize add
        // 0 when absent.
        result = 31 * result + type.hashCode()
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (imageSize?.hashCode() ?: 0)
        return result
    }
}
