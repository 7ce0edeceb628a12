/*
 * Measures one elapsed time between two telemetry events and reports it under its name. Events
 * arrive through onEvent: the begin event starts the timer and the end event stops it. fill then
 * copies the elapsed value into the report.
 */
package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.ElapsedTimer
import org.json.JSONObject

/**
 * Defaults time Connected until Streamed; other state pairs can be passed in. No key is written
 * until the timer is complete.
 */
internal class ElapsedTimeReporter(
    name: String,
    private val timer: ElapsedTimer,
    private val beginState: TelemetryEvent = TelemetryEvent.Connected,
    private val endState: TelemetryEvent = TelemetryEvent.Streamed,
    allowedEvents: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, allowedEvents) {

    fun onEvent(state: TelemetryEvent) {
        // Once complete, the timer is frozen, so a later begin event cannot restart it and only
        // the first full span is reported.
        if (timer.isComplete) return
        // beginState is matched first, so if both states are the same event, begin runs and end
        // never does.
        when (state) {
            beginState -> begin()
            endState -> end()
            else -> Unit
        }
    }

    private fun end() {
        timer.end()
    }

    private fun begin() {
        timer.begin()
    }

    private fun putElapsed(json: JSONObject) {
        // The key is written only once the timer is complete; otherwise the report omits it.
        if (timer.isComplete) json.put(name, timer.elapsed)
    }

    override fun fill(json: JSONObject) {
        putElapsed(json)
    }
}
