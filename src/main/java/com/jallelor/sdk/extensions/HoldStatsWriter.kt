/*
 * Keeps the latest hold checkpoint in the data source: each dispatch assigns the holder's value,
 * so a new result replaces the one before it.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.state.HoldCheckpointData
import com.jallelor.sdk.frames.ResultSink

/** Records each result in the hold stats. */
internal class HoldStatsWriter(
    private val host: EventReporter,
) : ResultSink {

    override fun dispatch(result: HoldCheckpointData) {
        // Looks up the holder through the host on every call rather than keeping it.
        host.dataSource.hold.resultHolder.value = result
    }
}
