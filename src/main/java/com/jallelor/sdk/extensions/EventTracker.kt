/*
 * Pairs a stats provider and session stats with trackEvent, whose nullable result lets an
 * implementer give no JSON report for an event.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.pipeline.SessionStats
import com.jallelor.sdk.services.StatsProvider
import org.json.JSONObject

/**
 * A session's telemetry: the stats its parts record, and the report of each event.
 */
interface EventTracker {
    val dataSource: StatsProvider
    val eventSource: SessionStats

    fun trackEvent(eventType: TelemetryEvent): JSONObject?
}
