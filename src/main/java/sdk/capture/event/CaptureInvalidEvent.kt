/*
 * Reports a capture judged invalid. Along with the mode, quality, time, type and capture stage
 * seen in the finished event, it carries a required reason string. All six values are sent as
 * properties under keys equal to their names, with default severity, while equals and hashCode
 * read the private fields rather than the property map.
 */
package sdk.capture.event

import analytics.AnalyticsEvent
import app.connectivity.TransferType
import capture.model.CaptureOptions

class CaptureInvalidEvent(
    private val mode: TransferType,
    private val reason: String,
    private val quality: Double?,
    private val time: Long?,
    private val type: String?,
    private val captureStage: CaptureOptions?
) : AnalyticsEvent("CAPTURE_INVALID", properties = mapOf(
    "mode" to mode,
    "reason" to reason,
    "quality" to quality,
    "time" to time,
    "type" to type,
    "captureStage" to captureStage
)) {
    override fun toString() = "SdkCaptureInvalidEvent(mode=$mode, reason=$reason, quality=$quality, time=$time, " +
            "type=$type, captureStage=$captureStage)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureInvalidEvent) return false
        if (mode != other.mode) return false
        if (reason != other.reason) return false
        if (quality != other.quality) return false
        if (time != other.time) return false
        if (type != other.type) return false
        if (captureStage != other.captureStage) return false

        return true
    }

    /**
     * Example: if mode hashes to 1, reason to 2 and the four nullable fields are null, the result
     * runs 1, 33, 1023, 31713, 983103, 30476193; larger values wrap on Int overflow without error.
     */
    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + reason.hashCode()
        result = 31 * result + (quality?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (captureStage?.hashCode() ?: 0)
        return result
    }
}
