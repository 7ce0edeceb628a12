package com.jallelor.sdk.component

import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.SessionInfo
import com.jallelor.sdk.state2.SessionScope
import java.util.UUID
import kotlinx.coroutines.flow.StateFlow

/**
 * The caller's handle on a session: start runs it, cancel ends it as the user's, and its state is
 * the session's latest; it is active until that state is one of the ends.
 */
class SessionControl(private val token: String, private val state: StateFlow<JalleLorState>, private val session: SessionScope) : SessionInfo {
    private val uuid = UUID.randomUUID()

    fun start() = session.start()

    override fun getUuid(): UUID = uuid

    override fun getToken(): String = token

    override fun getState(): JalleLorState = state.value

    override fun isActive(): Boolean =
        state.value.let { it !is JalleLorState.Finished && it !is JalleLorState.Canceled && it !is JalleLorState.Failed }

    override fun cancel() = session.cancel()
}
