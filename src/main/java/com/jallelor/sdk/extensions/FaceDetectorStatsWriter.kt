/*
 * Forwards a face detector's events to the face-detector section of the host EventReporter's data
 * source, which is looked up on every call. A found face moves the success ratio's numerator and a
 * detecting pass moves its denominator, so the two counts grow from separate calls.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.FaceDetectorStats
import com.jallelor.sdk.utils.FrameRateStats

/** Emits both values onto the face detector's stats flows and records its events there. */
internal class FaceDetectorStatsWriter(
    private val host: EventReporter,
) : FaceDetectorStats {

    override suspend fun recordStats(frameRates: FrameRateStats, detectTimes: FrameRateStats) {
        // Emits in order: the detect times are written only after the frame rates' emit returns.
        host.dataSource.faceDetector.observeFrameRates().emit(frameRates)
        host.dataSource.faceDetector.observeDetectTimes().emit(detectTimes)
    }

    override fun onInitialized() {
        host.dataSource.faceDetector.getInitialized().enable()
    }

    override fun onFaceFound() {
        // Stamps the time a face was found before counting the success.
        host.dataSource.faceDetector.getFaceFoundTimestamp().start()
        host.dataSource.faceDetector.getSuccessRate().incrementNumerator()
    }

    override fun onDetecting() {
        host.dataSource.faceDetector.getSuccessRate().incrementDenominator()
    }
}
