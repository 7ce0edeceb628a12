/*
 * Reports a ratio holder's current ratio under its name. While the holder has no denominator it
 * writes nothing, so an empty ratio leaves the key absent rather than putting in a value.
 */
package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.RatioHolder
import org.json.JSONObject

/**
 * allowedEvents defaults to every TelemetryEvent value.
 */
class RatioInfo(
    name: String,
    private val ratioHolder: RatioHolder,
    allowedEvents: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, allowedEvents) {
    private fun putRatio(json: JSONObject) {
        with(ratioHolder) {
            if (hasDenominator()) json.put(name, ratio())
        }
    }

    override fun fill(json: JSONObject) {
        putRatio(json)
    }
}
