/*
 * Marks the request for a capture by recording the transfer mode, an optional document config and
 * the required capture stage as properties of an analytics event with default severity.
 */
package sdk.capture.event

import analytics.AnalyticsEvent
import app.connectivity.TransferType
import capture.model.CaptureOptions
import capture.model.DocumentConfig

class CaptureRequestedEvent(
    private val mode: TransferType,
    private val documentDetectorStep: DocumentConfig?,
    private val captureStage: CaptureOptions
) : AnalyticsEvent("CAPTURE_REQUESTED", properties = mapOf(
    "mode" to mode,
    "documentDetectorStep" to documentDetectorStep,
    "captureStage" to captureStage
)) {
    override fun toString() =
        "SdkCaptureRequestedEvent(mode=$mode, documentDetectorStep=$documentDetectorStep, captureStage=$captureStage)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureRequestedEvent) return false
        if (mode != other.mode) return false
        // A null document config equals only another null one and adds 0 to the hash below, so an
        // event with a config never equals one without it.
        if (documentDetectorStep != other.documentDetectorStep) return false
        if (captureStage != other.captureStage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + (documentDetectorStep?.hashCode() ?: 0)
        result = 31 * result + captureStage.hashCode()
        return result
    }
}
