/*
 * Passes messages from an upstream flow into the Streamer's message collector, each emit
 * suspending until that collector's emit returns.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.Message
import com.jallelor.sdk.state2.Streamer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Relays each Message unchanged to the owner's messageCollector, preserving order.
 */
internal class MessageRelay(private val owner: Streamer) : FlowCollector<Message> {

    override suspend fun emit(value: Message) {
        owner.messageCollector.emit(value)
    }
}
