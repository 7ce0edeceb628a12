package com.jallelor.sdk.state2

import com.jallelor.sdk.result.EncodedFrame
import kotlinx.coroutines.flow.FlowCollector

internal class ByteFlowCollector(private val owner: ProcessGraph): FlowCollector<EncodedFrame> {
    override suspend fun emit(value: EncodedFrame) {
        // Only the frame of each encoded result reaches the owner.
        owner.processFrameEncoded(value.frame)
    }
}
