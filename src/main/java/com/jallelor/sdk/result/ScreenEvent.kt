/*
 * Lists what a screen reports back: an error carrying its JalleLorException, a close, or idle.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.core.exception.JalleLorException

/**
 * Sealed, so a when over these three events needs no else.
 */
sealed class ScreenEvent {
    data class Error(val exception: JalleLorException) : ScreenEvent()
    object Closed : ScreenEvent()
    object Idle : ScreenEvent()
}
