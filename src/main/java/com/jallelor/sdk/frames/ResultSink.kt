/*
 * A single method that takes a HoldCheckpointData; HoldStatsWriter stores each one it gets.
 */
package com.jallelor.sdk.frames

import com.jallelor.sdk.state.HoldCheckpointData

/**
 * Records the best-frame hold stats of a capture.
 */
interface ResultSink {
    fun dispatch(result: HoldCheckpointData)
}
