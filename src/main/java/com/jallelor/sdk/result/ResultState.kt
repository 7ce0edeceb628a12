package com.jallelor.sdk.result

import com.jallelor.sdk.core.exception.JalleLorException

/**
 * Sealed, so a when over these four states needs no else.
 */
internal sealed class ResultState {
    object Idle : ResultState()
    object Pending : ResultState()
    data class Error(val exception: JalleLorException) : ResultState()
    object Complete : ResultState()
}
