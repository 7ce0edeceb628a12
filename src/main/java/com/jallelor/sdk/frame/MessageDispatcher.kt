package com.jallelor.sdk.frame

import com.jallelor.sdk.results.Value2
import kotlin.reflect.KClass

class MessageDispatcher(private val handlers: HashMap<KClass<out Value2>, Function1<Value2, Unit>>) {

    /**
     * @throws Exception if message is not recognised
     */
    fun dispatch(message: Value2) {
        // Unit2 is rejected even if a handler is registered for it. Lookup uses the exact runtime
        // class, so subclasses need their own entry.
        if(message is Value2.Unit2 || !handlers.containsKey(message::class)) throw Exception("Received unknown message")

        handlers[message::class]?.invoke(message)
    }

    fun getHandlers() = handlers
}
