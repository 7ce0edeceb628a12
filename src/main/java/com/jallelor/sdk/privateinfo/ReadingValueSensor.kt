package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.RatioHolder
import org.json.JSONObject

/**
 * cancelStates defaults to every TelemetryEvent value.
 */
class ReadingValueSensor(
    name: String,
    private val reading: RatioHolder,
    cancelStates: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, cancelStates) {
    private fun putReading(json: JSONObject) {
        with(reading) {
            if (hasDenominator()) json.put(name, ratio())
        }
    }

    /**
     * dst must be a JSONObject, or the cast throws ClassCastException.
     */
    override fun fill(dst: JSONObject) {
        putReading(dst as JSONObject)
    }
}
