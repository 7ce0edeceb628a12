package com.jallelor.sdk.session

import com.jallelor.sdk.codec.EncoderOutput

/** Forwards [event] to the owner's result flow. */
internal class EventEmitter(
    private val owner: FrameProcessor,
    private val event: EncoderOutput
) {
    suspend operator fun invoke() {
        // Session events go to resultChannel; ErrorEmitter sends failures to eventChannel instead.
        owner.resultChannel.emit(event)
    }
}
