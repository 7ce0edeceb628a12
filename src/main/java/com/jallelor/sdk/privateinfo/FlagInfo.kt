/*
 * Reports a flag holder's enabled state as one boolean keyed by its name. The holder is read at
 * each fill, so the report shows the state at that moment.
 */
package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.FlagHolder
import org.json.JSONObject

class FlagInfo(
    name: String,
    private val flag: FlagHolder,
    allowedEvents: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, allowedEvents) {

    override fun fill(json: JSONObject) {
        writeTo(json)
    }

    private fun writeTo(obj: JSONObject) {
        // Writes the flag's enabled state as a boolean under this name, replacing any earlier
        // value.
        obj.put(name, flag.isEnabled)
    }

}
