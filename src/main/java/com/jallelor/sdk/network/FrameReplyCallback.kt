package com.jallelor.sdk.network

import com.jallelor.sdk.results.Value2.Tuple

/**
 * One shared instance serves every caller, since it holds no state.
 */
internal object FrameReplyCallback : (Tuple) -> Unit {
    // The argument itself is not needed, only the notification.
    override fun invoke(tuple: Tuple) {
        SocketSession.onFrameReply()
    }
}
