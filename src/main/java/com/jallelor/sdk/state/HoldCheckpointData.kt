/*
 * Bundles six read-only values (frame counts, queue sizes and two frame scores) compared by value
 * as a data class.
 */
package com.jallelor.sdk.state

data class HoldCheckpointData(
    val numberFrames: Int,
    val bestFrameNumber: Int,
    val maximumQueueSize: Int,
    val finalQueueSize: Int,
    val firstFrameScore: Double,
    val bestFrameScore: Double,
)
