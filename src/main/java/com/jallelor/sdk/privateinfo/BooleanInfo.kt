package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.TimestampHolder
import org.json.JSONObject

class BooleanInfo(
    name: String,
    var flagProvider: TimestampHolder,
    supportedCancelStates: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) : JsonReportable(name, supportedCancelStates) {

    override fun fill(o: JSONObject) = writeTo(o as JSONObject)

    private fun writeTo(obj: JSONObject) {
        // Nothing is written until the holder has started, so the key is absent, not null.
        if (flagProvider.isStarted) obj.put(name, flagProvider.timestamp)
    }

}
