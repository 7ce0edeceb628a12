package com.jallelor.sdk.session

import kotlinx.coroutines.flow.FlowCollector

internal class CameraStateCollector(private val source: FrameProcessor) : FlowCollector<Unit> {

    /**
     * Every emission calls startSession again, including repeated emissions of Unit.
     */
    override suspend fun emit(value: Unit) {
        source.startSession()
    }
}
