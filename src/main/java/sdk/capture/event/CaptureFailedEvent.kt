/*
 * Reports a failed capture as an analytics event of error severity, the only event here that sets
 * a severity explicitly. It carries the transfer mode, a numeric error type, a message and a stack
 * trace, and any of them may be null. The values go into the base event's property map under
 * matching keys and are also kept in private fields, which are what toString, equals and hashCode
 * read.
 */
package sdk.capture.event

import analytics.AnalyticsEvent
import analytics.EventSeverity
import app.connectivity.TransferType

class CaptureFailedEvent(
    private val mode: TransferType?,
    private val errorType: Int?,
    private val errorMessage: String?,
    private val stackTrace: String?
) : AnalyticsEvent("CAPTURE_FAILED", EventSeverity.ERROR, mapOf(
    "mode" to mode,
    "errorType" to errorType,
    "errorMessage" to errorMessage,
    "stackTrace" to stackTrace
)) {
    override fun toString() =
        "SdkCaptureFailedEvent(mode=$mode, errorType=$errorType, " +
                "errorMessage=$errorMessage, stackTrace=$stackTrace)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureFailedEvent) return false
        if (mode != other.mode) return false
        if (errorType != other.errorType) return false
        if (errorMessage != other.errorMessage) return false
        if (stackTrace != other.stackTrace) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so an event whose four fields are all null hashes to 0.
        var result = mode?.hashCode() ?: 0
        result = 31 * result + (errorType?.hashCode() ?: 0)
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        result = 31 * result + (stackTrace?.hashCode() ?: 0)
        return result
    }
}
