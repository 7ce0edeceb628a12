/*
 * Records a finished capture as an analytics event, passing the transfer mode, a quality score, a
 * time, a type string and the capture stage to the base event as a keyed property map. Severity is
 * left to the base event's default. equals and hashCode compare the five private fields in
 * constructor order.
 */
package sdk.capture.event

import analytics.AnalyticsEvent
import app.connectivity.TransferType
import capture.model.CaptureOptions

class CaptureFinishedEvent(
    private val mode: TransferType,
    private val quality: Double?,
    private val time: Long?,
    private val type: String?,
    private val captureStage: CaptureOptions?,
) : AnalyticsEvent("CAPTURE_FINISHED", properties = mapOf(
    "mode" to mode,
    "quality" to quality,
    "time" to time,
    "type" to type,
    "captureStage" to captureStage
)) {
    override fun toString() =
        "SdkCaptureFinishEvent(mode=$mode, quality=$quality, time=$time, type=$type, captureStage=$captureStage)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureFinishedEvent) return false
        if (mode != other.mode) return false
        if (quality != other.quality) return false
        if (time != other.time) return false
        if (type != other.type) return false
        if (captureStage != other.captureStage) return false

        return true
    }

    override fun hashCode(): Int {
        // mode is non-null, so its hash seeds the result directly; each later nullable field adds
        // 0 when it is null.
        var result = mode.hashCode()
        result = 31 * result + (quality?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (captureStage?.hashCode() ?: 0)
        return result
    }
}
