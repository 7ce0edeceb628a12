package com.jallelor.sdk.session

import com.jallelor.sdk.session.CameraInfoProvider as CameraBridge
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives a [String] and forwards it to [downstream] only while the owner's
 * controller reports that it is running.
 *
 * @param downstream The [FlowCollector] that receives the forwarded values
 * @param owner The CameraBridge whose state decides whether a value is forwarded
 */
internal class StringFlowCollector(
    private val downstream: FlowCollector<String>,
    private val owner: CameraBridge
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-String value throws ClassCastException here and ends the collection.
        val str = value as String
        // Checked for each value, so values arriving while not running are dropped, not held.
        if (owner.controller.isRunning()) {
            downstream.emit(str)
        }
    }
}
