/*
 * Copies the hold checkpoint statistics from the holder into a nested JSON object placed in the
 * report under this collector's name, with fixed keys for each statistic.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.privateinfo.TypedInfo
import com.jallelor.sdk.state.HoldCheckpointData
import com.jallelor.sdk.state.ValueHolder
import org.json.JSONObject

/**
 * Adds hold statistics data to the report Json
 */
internal class HoldStatsCollector(holder: ValueHolder<HoldCheckpointData>, states: Set<TelemetryEvent>) : TypedInfo<HoldCheckpointData>("hold", holder, states) {

    override fun fill(obj: JSONObject) {
        // When the holder has no value, the report gets no hold entry at all rather than an empty
        // object.
        provider.value?.let { stats ->
            obj.put(name, JSONObject().apply {
                put("frames_captured", stats.numberFrames)
                put("best_frame", stats.bestFrameNumber)
                put("max_queue_size", stats.maximumQueueSize)
                put("final_queue_size", stats.finalQueueSize)
                // The two blur scores sit side by side, so the first frame's score can be read
                // against the best frame's.
                put("blur_score_first_frame", stats.firstFrameScore)
                put("blur_score_best_frame", stats.bestFrameScore)
            })
        }
    }
}
