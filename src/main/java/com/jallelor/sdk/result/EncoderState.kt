/*
 * Tracks the encoder's course: idle before work, pending while it runs, then either complete or an
 * error carrying the failure.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.core.exception.JalleLorException

/**
 * Sealed, so a when over these four states needs no else.
 */
internal sealed class EncoderState {
    object Idle : EncoderState()
    object Pending : EncoderState()
    data class Error(val exception: JalleLorException) : EncoderState()
    object Complete : EncoderState()
}
