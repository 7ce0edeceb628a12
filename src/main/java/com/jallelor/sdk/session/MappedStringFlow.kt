package com.jallelor.sdk.session

import com.jallelor.sdk.session.CameraInfoProvider as CameraBridge
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a [Flow] so that its values pass through a [StringFlowCollector] before
 * reaching the collector.
 *
 * @param flow The source [Flow]
 * @param owner The CameraBridge passed on to the [StringFlowCollector]
 */
internal class MappedStringFlow(
    private val flow: Flow<Any?>,
    private val owner: CameraBridge
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call wraps its collector in a fresh StringFlowCollector, so every
        // collection applies the cast and running check itself.
        flow.collect(StringFlowCollector(collector, owner))
    }
}
