/*
 * Exposes a session's identifier, token and current state, and lets its caller cancel it.
 */
package com.jallelor.sdk

import java.util.UUID

/**
 * A face session as its caller sees it.
 */
interface SessionInfo {
    fun getUuid(): UUID

    fun getToken(): String

    fun getState(): JalleLorState

    fun isActive(): Boolean

    fun cancel()
}
