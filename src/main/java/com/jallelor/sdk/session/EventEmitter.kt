package com.jallelor.sdk.session

import com.jallelor.sdk.codec.EncoderOutput

/** Forwards [event] to the owner's result flow. */
internal class EventEmitter(
    private val owner: FrameEncoder,
    private val event: EncoderOutput
) {
    suspend operator fun invoke() {
        // Session events go to encoderEvents; ErrorEmitter sends failures to resultStates instead.
        owner.encoderEvents.emit(event)
    }
}
