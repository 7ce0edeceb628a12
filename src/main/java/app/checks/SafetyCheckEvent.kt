package app.checks

import analytics.AnalyticsEvent

/**
 * Sent when the device-integrity service answers, with its result code and its intent's action.
 */
class SafetyCheckEvent(
    resultCode: Int,
    action: String?
) : AnalyticsEvent("SAFETY_CHECK", properties = mapOf(
    "resultCode" to resultCode,
    "action" to action
))
