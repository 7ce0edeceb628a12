/*
 * A report builder over a generic report type: it is told of every telemetry event and can be
 * asked for any event's report.
 */
package com.jallelor.sdk.reporting

import com.jallelor.sdk.extensions.TelemetryEvent

/**
 * Builds the report of an event, and is told of each event.
 */
interface JsonEventHandler<T> {
    fun buildReport(event: TelemetryEvent): T

    fun onEvent(event: TelemetryEvent)
}
