/*
 * Records the current call stack in the report as an array of strings, one per stack element,
 * under this collector's name.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.privateinfo.JsonReportable
import com.jallelor.sdk.utils.StackTraceUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adds the stacktrace to the report
 */
internal class StackTraceCollector(states: Set<TelemetryEvent>) : JsonReportable("stacktrace", states) {

    override fun fill(obj: JSONObject) {
        // When StackTraceUtils returns null, no entry is added to the report.
        StackTraceUtils.stackTrace()?.let { trace ->
            obj.put(name, JSONArray(trace.map { it.toString() }))
        }
    }
}
