package com.jallelor.sdk.network

import com.jallelor.sdk.results.ServerMessage.Reply
import kotlin.jvm.internal.Lambda

/**
 * One shared instance serves every caller, since it holds no state.
 */
internal object TimeoutCallback : Lambda<Unit>(1), (Reply) -> Unit {
    // The argument itself is not needed, only the notification.
    override fun invoke(reply: Reply) {
        SocketSession.handleTimeout()
    }
}
