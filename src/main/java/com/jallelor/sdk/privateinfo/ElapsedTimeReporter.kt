package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.ElapsedTimer
import org.json.JSONObject

/**
 * Defaults time Connected until Streamed; other state pairs can be passed in. No key is written
 * when the timer is not running.
 */
internal class ElapsedTimeReporter(
    name: String,
    private val timer: ElapsedTimer,
    private val beginState: TelemetryEvent = TelemetryEvent.Connected,
    private val endState: TelemetryEvent = TelemetryEvent.Streamed,
    allowedStates: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, allowedStates) {

    fun onEvent(state: TelemetryEvent) {
        if (timer.isRunning) return
        when (state) {
            beginState -> stop()
            endState -> start()
            else -> Unit
        }
    }

    private fun start() {
        timer.start()
    }

    private fun stop() {
        timer.stop()
    }

    private fun putElapsed(json: JSONObject) {
        // The key is written only while the timer runs; otherwise the report omits it.
        if (timer.isRunning) json.put(name, timer.elapsed)
    }

    override fun fill(json: JSONObject) {
        putElapsed(json)
    }
}
