/*
 * Reports a timestamp holder's recorded time under its name, reading the holder at each fill. The
 * holder is a public var, so a fill uses whichever holder is set at that moment.
 */
package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.TimestampHolder
import org.json.JSONObject

class TimestampInfo(
    name: String,
    var timestampHolder: TimestampHolder,
    allowedEvents: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, allowedEvents) {

    override fun fill(json: JSONObject) = writeTo(json)

    private fun writeTo(obj: JSONObject) {
        // Nothing is written until the holder has started, so the key is absent, not null.
        if (timestampHolder.isStarted) obj.put(name, timestampHolder.timestamp)
    }

}
