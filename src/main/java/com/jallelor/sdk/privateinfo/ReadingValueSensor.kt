package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.CancelState
import com.jallelor.sdk.state.RatioHolder
import org.json.JSONObject

/**
 * cancelStates defaults to every CancelState value.
 */
class ReadingValueSensor(
    name: String,
    private val reading: RatioHolder,
    cancelStates: Set<CancelState> = CancelState.values().toSet()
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
