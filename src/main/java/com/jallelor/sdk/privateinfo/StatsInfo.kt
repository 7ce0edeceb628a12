/*
 * Reads the latest stats from a StateFlow at each fill and writes one number under its name.
 */
package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Reports one aggregate of a timing stat: the mean of its samples (a rate, or a time given in
 * seconds and reported in milliseconds), or their count.
 */
class StatsInfo(
    name: String,
    private val stats: StateFlow<FrameRateStats>,
    private val aggregate: Aggregate,
    private val unit: StatUnit
) : JsonReportable(name) {
    enum class Aggregate { Average, Count }

    enum class StatUnit { FPS, MILLISECONDS }

    override fun fill(obj: JSONObject) {
        val value = stats.value
        // Count takes precedence over unit, so a Count reports the frame count whatever the unit.
        // Otherwise MILLISECONDS multiplies the mean by 1000, turning 0.025 into 25.0, and FPS
        // writes the mean unchanged.
        when {
            aggregate == Aggregate.Count -> obj.put(name, value.frames)
            unit == StatUnit.MILLISECONDS -> obj.put(name, value.averageFps * 1000.0)
            else -> obj.put(name, value.averageFps.toDouble())
        }
    }
}
