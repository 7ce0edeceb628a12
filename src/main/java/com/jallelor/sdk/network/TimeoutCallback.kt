package com.jallelor.sdk.network

import com.jallelor.sdk.results.Value2.Tuple
import kotlin.jvm.internal.Lambda

/**
 * One shared instance serves every caller, since it holds no state.
 */
internal object TimeoutCallback : Lambda<Unit>(1), (Tuple) -> Unit {
    // The argument itself is not needed, only the notification.
    override fun invoke(tuple: Tuple) {
        SocketSession.handleTimeout()
    }
}
