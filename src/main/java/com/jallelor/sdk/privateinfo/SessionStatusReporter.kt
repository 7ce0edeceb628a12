package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.ElapsedTimer
import org.json.JSONObject

/**
 * Defaults time Connected until Streamed; other state pairs can be passed in. No key is written
 * when the timer is not running.
 */
internal class SessionStatusReporter(
    name: String,
    private val controller: ElapsedTimer,
    private val connectedState: TelemetryEvent = TelemetryEvent.Connected,
    private val streamedState: TelemetryEvent = TelemetryEvent.Streamed,
    allowedStates: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, allowedStates) {

    fun onEvent(state: TelemetryEvent) {
        if (controller.isRunning) return
        when (state) {
            connectedState -> stop()
            streamedState -> start()
            else -> Unit
        }
    }

    private fun start() {
        controller.start()
    }

    private fun stop() {
        controller.stop()
    }

    private fun putSessionState(json: JSONObject) {
        // The key is written only while the timer runs; otherwise the report omits it.
        if (controller.isRunning) json.put(name, controller.elapsed)
    }

    override fun fill(json: JSONObject) {
        putSessionState(json)
    }
}
