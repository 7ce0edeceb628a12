package com.jallelor.sdk.session

import com.jallelor.sdk.codec.EncoderOutput
import kotlinx.coroutines.flow.FlowCollector

internal class FrameEmitCollector(private val owner: FrameProcessor) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event = value as EncoderOutput
        if (event.isPartial()) {
            // Hold the fragment until the next event completes it
            owner.latestResult = event
            return
        }
        var latestResult = owner.latestResult
        val peek = owner.frameQueue.peek() as HeldFrameData?
        val countable = peek != null && !peek.isSupplementary()
        var reachedBest = false
        // An empty queue or a supplementary frame leaves the count unchanged.
        if (countable) {
            owner.frameIndex++
            // Exact equality, so frames counted past the best score are not flagged.
            reachedBest = owner.frameIndex == owner.requestedFrames
        }
        if (latestResult == null) {
            owner.drainQueue(event.data, reachedBest)
            return
        }
        // The held fragment goes in front of this event's bytes, then is cleared so it is joined
        // only once.
        owner.drainQueue(owner.concatBytes(latestResult.data, event.data), reachedBest)
        owner.latestResult = null
    }
}
