/*
 * Single-method callback that receives each session state as dispatched.
 */
package com.jallelor.sdk.contract

import com.jallelor.sdk.JalleLorSessionState

/**
 * Gets each state of a session, as registered with CallbackNames.
 */
fun interface Recorder {
    fun dispatch(state: JalleLorSessionState)
}
