/*
 * Collection runs in the caller's coroutine. It ends when the source completes or when a value
 * fails the String cast, and that exception reaches whoever called collect.
 */
package com.jallelor.sdk.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a [Flow] so that its values pass through a [ActiveStringCollector] before
 * reaching the collector.
 *
 * @param flow The source [Flow]
 * @param owner The CameraInfoProvider passed on to the [ActiveStringCollector]
 */
internal class ActiveStringFlow(
    private val flow: Flow<Any?>,
    private val owner: CameraInfoProvider
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call wraps its collector in a fresh ActiveStringCollector, so every
        // collection applies the cast and ready check itself.
        flow.collect(ActiveStringCollector(collector, owner))
    }
}
