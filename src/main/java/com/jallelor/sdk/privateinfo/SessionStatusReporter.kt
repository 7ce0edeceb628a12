package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.CancelState
import com.jallelor.sdk.state.ElapsedTimer
import org.json.JSONObject

/**
 * Defaults time Connected until Streamed; other state pairs can be passed in. No key is written
 * when the timer is not running.
 */
internal class SessionStatusReporter(
    name: String,
    private val controller: ElapsedTimer,
    private val connectedState: CancelState = CancelState.Connected,
    private val streamedState: CancelState = CancelState.Streamed,
    allowedStates: Set<CancelState> = CancelState.values().toSet()
) : JsonReportable(name, allowedStates) {

    fun onEvent(state: CancelState) {
        if (controller.isComplete) return
        when (state) {
            connectedState -> stop()
            streamedState -> start()
            else -> Unit
        }
    }

    private fun start() {
        controller.end()
    }

    private fun stop() {
        controller.begin()
    }

    private fun putSessionState(json: JSONObject) {
        // The key is written only once the timer is complete; otherwise the report omits it.
        if (controller.isComplete) json.put(name, controller.elapsed)
    }

    override fun fill(json: JSONObject) {
        putSessionState(json)
    }
}
