package com.jallelor.sdk.session

import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.result.EncoderState

/** Reports [error] to the owner's event flow as an unexpected-error failure. */
internal class ErrorEmitter(
    private val owner: FrameEncoder,
    private val error: Exception
) {
    suspend operator fun invoke() {
        // Wraps the exception instead of throwing it, so listeners receive the failure as a
        // EncoderState.Error event.
        owner.resultStates.emit(EncoderState.Error(UnexpectedErrorException(owner.context, error)))
    }
}
