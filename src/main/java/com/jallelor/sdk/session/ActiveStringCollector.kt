/*
 * Filters by readiness at the moment each value arrives, keeps the source's order and adds no
 * buffer of its own.
 */
package com.jallelor.sdk.session

import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives a [String] and forwards it to [downstream] only while the owner
 * is ready.
 *
 * @param downstream The [FlowCollector] that receives the forwarded values
 * @param owner The CameraInfoProvider whose state decides whether a value is forwarded
 */
internal class ActiveStringCollector(
    private val downstream: FlowCollector<String>,
    private val owner: CameraInfoProvider
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-String value throws ClassCastException here and ends the collection.
        val str = value as String
        // Checked for each value, so values arriving while not ready are dropped, not held.
        if (owner.isReady) {
            // emit suspends until downstream has taken the value, so a slow downstream holds up
            // the source.
            downstream.emit(str)
        }
    }
}
