package com.jallelor.sdk.frame

import com.jallelor.sdk.results.ServerMessage
import kotlin.reflect.KClass

class MessageDispatcher(private val handlers: HashMap<KClass<out ServerMessage>, Function1<ServerMessage, Unit>>) {

    /**
     * @throws Exception if message is not recognised
     */
    fun dispatch(message: ServerMessage) {
        // Unknown is rejected even if a handler is registered for it. Lookup uses the exact runtime
        // class, so subclasses need their own entry.
        if(message is ServerMessage.Unknown || !handlers.containsKey(message::class)) throw Exception("Received unknown message")

        handlers[message::class]?.invoke(message)
    }

    fun getHandlers() = handlers
}
