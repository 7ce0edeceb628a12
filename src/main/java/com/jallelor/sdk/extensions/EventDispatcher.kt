package com.jallelor.sdk.extensions

import com.jallelor.sdk.state.HoldCheckpointData
import com.jallelor.sdk.frames.ResultSink

/** Forwards each result to the repository's sink. */
internal class EventDispatcher(
    private val host: EventReporter,
) : ResultSink {

    override fun dispatch(result: HoldCheckpointData) {
        // Looks up the sink through the host on every call rather than keeping it.
        host.dataSource.hold.resultHolder.value = result
    }
}
