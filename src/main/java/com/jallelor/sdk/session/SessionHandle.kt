/*
 * Wraps a caller-supplied token and state with a fresh random UUID, and announces each new handle
 * by dispatching a JalleLorSessionState through CallbackNames.instance().
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.CallbackNames
import com.jallelor.sdk.JalleLorSessionState
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.SessionInfo
import java.util.UUID

class SessionHandle(private val token: String, private val state: JalleLorState) : SessionInfo {

    private val uuid: UUID = UUID.randomUUID()
    private var active: Boolean = false

    init {
        // Runs during construction; uuid and active are already set here because their
        // initializers come before this block.
        CallbackNames.instance().dispatch(JalleLorSessionState(this, state))
    }

    override fun getUuid(): UUID = uuid
    override fun getToken(): String = token
    override fun getState(): JalleLorState = state
    override fun isActive(): Boolean = active
    override fun cancel() {
    }
}
