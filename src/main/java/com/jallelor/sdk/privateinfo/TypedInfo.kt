/*
 * Base for reportables that hold a typed ValueHolder; by default, every TelemetryEvent value is
 * allowed.
 */
package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.TelemetryEvent
import com.jallelor.sdk.state.ValueHolder

abstract class TypedInfo<T>(
    name: String,
    val provider: ValueHolder<T>,
    allowedEvents: Set<TelemetryEvent> = TelemetryEvent.values().toSet()

) : JsonReportable(name, allowedEvents)
