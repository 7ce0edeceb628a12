package flow

import analytics.AnalyticsEvent
import result.DocumentDetectorResult

/**
 * Sent when the detector activity finishes, with its result (null when cancelled).
 */
class FlowFinishedEvent(
    result: DocumentDetectorResult?,
    elapsedMillis: Long
) : AnalyticsEvent("FLOW_FINISHED", properties = mapOf(
    "result" to result,
    "elapsedMillis" to elapsedMillis
))
