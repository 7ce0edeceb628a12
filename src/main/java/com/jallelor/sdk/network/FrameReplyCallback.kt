/*
 * Turns every server reply into one SocketSession.onFrameReply call, so a reply acts only as a
 * signal.
 */
package com.jallelor.sdk.network

import com.jallelor.sdk.results.ServerMessage.Reply

/**
 * One shared instance serves every caller, since it holds no state.
 */
internal object FrameReplyCallback : (Reply) -> Unit {
    // The argument itself is not needed, only the notification.
    override fun invoke(reply: Reply) {
        SocketSession.onFrameReply()
    }
}
