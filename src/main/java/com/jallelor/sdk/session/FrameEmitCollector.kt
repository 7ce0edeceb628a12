package com.jallelor.sdk.session

import com.jallelor.sdk.codec.SessionEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FrameEmitCollector(private val owner: FrameProcessor) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event = value as SessionEvent
        if (event.isPartial()) {
            // Hold the fragment until the next event completes it
            owner.setLatestResult(event)
            return
        }
        var latestResult = owner.getLatestResult()
        val peek = owner.getFrameQueue().peek() as HeldFrameData?
        val countable = peek != null && !peek.isSupplementary()
        var reachedBest = false
        // An empty queue or a supplementary frame leaves the count unchanged.
        if (countable) {
            owner.setFrameCount(owner.getFrameCount() + 1)
            // Exact equality, so frames counted past the best score are not flagged.
            reachedBest = owner.getFrameCount() == owner.getBestScore()
        }
        if (latestResult == null) {
            owner.processBytes(event.data, reachedBest)
            return
        }
        // The held fragment goes in front of this event's bytes, then is cleared so it is joined
        // only once.
        owner.processBytes(owner.joinBytes(latestResult.data, event.data), reachedBest)
        owner.setLatestResult(null)
    }
}
