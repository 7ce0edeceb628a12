/*
 * Turns encoder outputs into encoded frames. A partial output is held on the FrameEncoder, and the
 * next full output is sent with the held bytes in front. Each full output is counted against the
 * frame at the head of the queue, and the output whose count reaches the requested frames is
 * marked final.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.codec.EncoderOutput
import kotlinx.coroutines.flow.FlowCollector

internal class EncoderEventCollector(private val owner: FrameEncoder) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not an EncoderOutput makes this cast throw.
        val event = value as EncoderOutput
        if (event.isPartial()) {
            // Hold the fragment until the next event completes it
            owner.heldFragment = event
            return
        }
        var heldFragment = owner.heldFragment
        // peek only looks at the head; drainQueue polls the same entry afterwards, so the count
        // and the timing refer to the same frame.
        val oldest = owner.frameQueue.peek()
        val countable = oldest != null && !oldest.isSupplementary()
        var isFinal = false
        // An empty queue or a supplementary frame leaves the count unchanged.
        if (countable) {
            owner.outputCount++
            // Exact equality, so frames counted past the requested count are not flagged.
            isFinal = owner.outputCount == owner.requestedFrames
        }
        if (heldFragment == null) {
            owner.drainQueue(event.data, isFinal)
            return
        }
        // The held fragment goes in front of this event's bytes, then is cleared so it is joined
        // only once.
        owner.drainQueue(owner.concatBytes(heldFragment.data, event.data), isFinal)
        owner.heldFragment = null
    }
}
