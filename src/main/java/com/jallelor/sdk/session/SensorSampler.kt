/*
 * Groups sensor readings from a shared flow into timed samples and hands back windows of finished
 * samples on request. submitBatch sets the rate and window size, publishes a tick and starts one
 * collector coroutine that feeds processReading. extractFeatures drains samples finished before a
 * timestamp. A mutex guards the sample list and per-type maps shared by the collector and callers.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.FeatureExtractor
import com.jallelor.sdk.result.SensorSource
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.logTag
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Receives [SensorReading]s from a flow of readings and groups into [SensorSample]s
 */
internal class SensorSampler(
    private val sensorSource: SensorSource,
    private val readings: SharedFlow<SensorReading>,
    private val tick: MutableStateFlow<Long>,
    context: CoroutineContext = Dispatchers.Default,
) : BaseCoroutineScope(context), FeatureExtractor {

    private var job: Job? = null
    private var sampleLimit: Int? = null
    private var windowSize = 5
    private var sampleIndex = 0
    private var windowStart = 0L
    private var sampleRate = 0L
    private var lastEventTime = 0L
    private var readingsByType: MutableMap<Int, SensorReading> = mutableMapOf()
    private var countsByType: MutableMap<Int, Int> = mutableMapOf() // Track counts for each sensor type
    private val lock = Mutex()
    private val samples = mutableListOf<SensorSample>()

    override fun submitBatch(sampleRate: Long, windowSize: Int) {
        logTag()
        this.sampleRate = sampleRate
        // The tick is the sample rate scaled by 500; a rate of 20 publishes 10000.
        tick.value = sampleRate * WINDOW_TO_MILLIS
        this.windowSize = windowSize
        // Caps the buffer at ten windows, so a window size of 5 keeps at most 50 samples before
        // the oldest are dropped.
        sampleLimit = NUM_WINDOWS * windowSize
        // A batch submitted again replaces the earlier collector rather than running beside it.
        job?.cancel()
        job = launch {
            lock.withLock {
                readingsByType.clear()
                samples.clear()
            }
            readings.collect { processReading(it) }
        }
    }

    /**
     * Returns the last sample ending before the timestamp plus up to windowSize earlier ones. For
     * example, match index 7 with windowSize 5 returns samples 2..7, six in all, then removes
     * indexes 0..7. If no sample qualifies, the result is empty and nothing is removed.
     */
    override suspend fun extractFeatures(windowStartTimestampMs: Long): List<SensorSample> = lock.withLock {
        val index =
            samples.withIndex().findLast { (_, sample) -> sample.lastTimestampMs < windowStartTimestampMs }
                ?.index
                ?: return@withLock emptyList()
        (max(0, index - windowSize)..index).map { samples[it] }
            .also { repeat(index + 1) { samples.removeAt(0) } }
    }

    private suspend fun processReading(reading: SensorReading) {
        // No sample rate set yet
        if (sampleRate == 0L) return

        lock.withLock {
            // Whenever a reading arrives after the sample time, generate a sample
            if (windowStart != 0L && reading.timestamp - windowStart > sampleRate) {
                sampleIndex++
                val sample =
                    SensorSample(sampleIndex, windowStart, lastEventTime, readingsByType.toMap(), countsByType.toMap())
                logTag()
                "SensorSampling: Sample = $sample"
                countsByType = mutableMapOf()
                samples.add(sample)
                if (samples.size > (sampleLimit ?: 0)) samples.removeAt(0)
                readingsByType = mutableMapOf()
                windowStart = 0L
            }

            // Start new sample window if there is no window and log the sensor reading
            if (windowStart == 0L) {
                // The reading that closed the previous window opens the next one, so it is counted
                // in the new sample.
                windowStart = reading.timestamp
            }

            lastEventTime = reading.timestamp
            // Only the latest reading per type is kept, while countsByType records how many
            // arrived in the window.
            readingsByType[reading.type] = reading
            // Increment the count for this sensor type
            countsByType[reading.type] = (countsByType[reading.type] ?: 0) + 1
        }
    }

    override fun doStop() {
        logTag()
        // The sensor source is stopped before the base scope shuts down.
        sensorSource.stop()
        super.doStop()
    }

    companion object {
        private const val WINDOW_TO_MILLIS = 500L

        private const val NUM_WINDOWS = 10
    }
}
