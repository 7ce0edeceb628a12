package com.jallelor.sdk.reporting

import com.jallelor.sdk.extensions.CancelState

/**
 * Builds the report of an event, and is told of each event.
 */
interface JsonEventHandler<T> {
    fun buildReport(event: CancelState): T

    fun onEvent(event: CancelState)
}
