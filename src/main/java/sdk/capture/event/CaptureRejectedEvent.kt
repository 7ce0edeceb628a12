/*
 * Logs a rejected capture as an analytics event with the mode, a required reason, an optional time
 * and an optional type, kept both as properties and as private fields compared by equals and
 * hashCode.
 */
package sdk.capture.event

import analytics.AnalyticsEvent
import app.connectivity.TransferType

class CaptureRejectedEvent(
    private val mode: TransferType,
    private val reason: String,
    private val time: Long?,
    private val type: String?
) : AnalyticsEvent("CAPTURE_REJECTED", properties = mapOf(
    "mode" to mode,
    "reason" to reason,
    "time" to time,
    "type" to type
)) {

    /**
     * The label printed here differs from the class name, so text output shows the event under
     * this label.
     */
    override fun toString() =
        "SdkCaptureRejectedEvent(mode=$mode, reason=$reason, time=$time, type=$type)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureRejectedEvent) return false
        if (mode != other.mode) return false
        if (reason != other.reason) return false
        if (time != other.time) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Fields are folded in constructor order, so reordering these lines changes every resulting
     * hash.
     */
    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + reason.hashCode()
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
}
