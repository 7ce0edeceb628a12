/*
 * Emits an analytics event when the capture stage changes, carrying just that stage as its single
 * property; equality and hashing defer entirely to the stage's own equals and hashCode.
 */
package sdk.capture.event

import analytics.AnalyticsEvent
import capture.model.CaptureOptions

class CaptureStageChangedEvent(
private val captureStage: CaptureOptions
) : AnalyticsEvent("CAPTURE_STAGE_CHANGED", properties = mapOf(
    "captureStage" to captureStage
)) {
    override fun toString() =
        "SdkCaptureStageChangeEvent(captureStage=$captureStage)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureStageChangedEvent) return false
        if (captureStage != other.captureStage) return false

        return true
    }

    override fun hashCode(): Int {
        return captureStage.hashCode()
    }
}
