/*
 * A closed set of session states that a when expression can cover exhaustively: Connecting,
 * Connected and Streaming are single shared objects with no data, while the other four are data
 * classes compared by the one value each carries.
 */
package com.jallelor.sdk

import com.jallelor.sdk.core.CallbackHandle
import com.jallelor.sdk.core.exception.JalleLorException

/**
 * Where a face session stands, as its caller is told: connecting, connected, streaming its
 * capture, the server's progress, then one end state (its result, a cancel or an error).
 */
sealed class JalleLorState {
    object Connecting : JalleLorState()

    object Connected : JalleLorState()

    object Streaming : JalleLorState()

    data class Processing(val progress: Double) : JalleLorState()

    data class Finished(val result: CallbackHandle) : JalleLorState()

    data class Canceled(val canceler: Canceler) : JalleLorState()

    data class Failed(val exception: JalleLorException) : JalleLorState()
}
