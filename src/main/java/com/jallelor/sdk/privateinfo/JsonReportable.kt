/*
 * Base for reporters that write into a JSONObject under a fixed name key.
 */
package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import org.json.JSONObject

abstract class JsonReportable(
    val name: String,
    private val allowedEvents: Set<TelemetryEvent> = TelemetryEvent.values().toSet()
) :
    Reportable<JSONObject> {

    /**
     * With the default set, every TelemetryEvent is allowed.
     */
    fun containsState(state: TelemetryEvent) = state in allowedEvents

}
