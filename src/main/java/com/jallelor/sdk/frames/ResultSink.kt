package com.jallelor.sdk.frames

import com.jallelor.sdk.state.HoldCheckpointData

/**
 * Takes the statistics of each finished hold of a liveness capture.
 */
interface ResultSink {
    fun dispatch(result: HoldCheckpointData)
}
