/*
 * Runs face feature detection on a bitmap, one call at a time, and reports progress and frame
 * timing to FaceDetectorStats. Each call resumes the shared timer, runs the detector, then ticks
 * and pauses the timer and records its stats.
 */
package com.jallelor.sdk.session

import android.graphics.Bitmap
import com.jallelor.sdk.animation2.FrameTimer
import com.jallelor.sdk.face.FaceFeatureDetector
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.frames.FaceDetectorStats
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex

internal class FaceFeatureExtractor(
    private val stats: FaceDetectorStats,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(dispatcher), FaceDetector {
    private val frameTimer = FrameTimer()
    private val mutex: Mutex = Mutex()
    private val featureDetector = FaceFeatureDetector()

    init {
        // Fires once per instance at construction, before any detection.
        stats.onInitialized()
    }

    /**
     * Called only while detectFeatures holds the mutex, so concurrent calls never touch the timer.
     */
    private suspend fun reportStats() {
        frameTimer.tick()
        frameTimer.pause()
        stats.recordStats(frameTimer.getStats(), frameTimer.getRawStats())
    }

    override suspend fun detectFeatures(bitmap: Bitmap): FaceFeature? {
        // Only one detection runs at a time; the lock is released on every path.
        mutex.lock(null)
        try {
            frameTimer.resume()
            stats.onDetecting()
            val featureOrNull = featureDetector.detect(bitmap)?.also {
                // Reported only for a non-null result.
                stats.onFaceFound()
            }
            reportStats()
            // A null result means no face was found, but stats are still recorded.
            return featureOrNull
        } finally {
            mutex.unlock(null)
        }
    }
}
