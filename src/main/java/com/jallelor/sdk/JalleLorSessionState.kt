package com.jallelor.sdk

/**
 * One state of a session, with the session it belongs to, as the caller's callback receives it.
 */
data class JalleLorSessionState(val session: SessionInfo, val state: JalleLorState)
