/*
 * Adds the current result of CallbackNames.isCallback() to a telemetry JSON object, and hands its
 * set of telemetry events on to JsonReportable.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.CallbackNames
import com.jallelor.sdk.privateinfo.JsonReportable
import org.json.JSONObject

class IsCallbackInfo internal constructor(states: Set<TelemetryEvent>) :
    JsonReportable(name = "is_callback", states) {
    /**
     * Stored under the key "is_callback", read fresh on every dispatch rather than cached.
     */
    private fun putCallbackValue(obj: JSONObject) {
        obj.put(name, CallbackNames.isCallback())
    }

    override fun fill(json: JSONObject) = putCallbackValue(json)
}
