/*
 * Serves as a FlowCollector of nullable Ints that hands each non-null value, in emission order, to
 * the owner Streamer's intSink.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.state2.Streamer
import kotlinx.coroutines.flow.FlowCollector

internal class IntCollector(private val owner: Streamer) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Null values are skipped.
        if (value != null) {
            owner.intSink.accept(value)
        }
    }
}
