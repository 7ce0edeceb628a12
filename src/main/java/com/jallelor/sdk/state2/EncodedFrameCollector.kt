/*
 * Collects encoded-frame results and passes each one's encodedFrame to the owning session's
 * processFrameEncoded, in the order they are emitted.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.result.FrameEncoded
import kotlinx.coroutines.flow.FlowCollector

internal class EncodedFrameCollector(private val owner: SessionScope): FlowCollector<FrameEncoded> {
    override suspend fun emit(value: FrameEncoded) {
        // Only the frame of each encoded result reaches the owner.
        owner.processFrameEncoded(value.encodedFrame)
    }
}
