/*
 * Links the combined config, codec and preview-size signal to FrameEncoder.startEncoder, so each
 * change builds a new encoder session.
 */
package com.jallelor.sdk.session

import kotlinx.coroutines.flow.FlowCollector

internal class EncoderStartCollector(private val owner: FrameEncoder) : FlowCollector<Unit> {

    /**
     * Every emission calls startEncoder again, including repeated emissions of Unit.
     */
    override suspend fun emit(value: Unit) {
        owner.startEncoder()
    }
}
