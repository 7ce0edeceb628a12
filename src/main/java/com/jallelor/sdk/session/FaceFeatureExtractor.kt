package com.jallelor.sdk.session

import android.graphics.Bitmap
import com.jallelor.sdk.animation2.FrameTimer
import com.jallelor.sdk.face.FaceFeatureDetector
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.frames.FrameHandler
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.z0_2
import zb.a_2
import zb.c_2

internal class FaceFeatureExtractor private constructor(
    private val session: FrameHandler,
    scope: g0_2 = z0_2.a()
) : BaseCoroutineScope(scope), FaceDetector {
    private val frameTimer = FrameTimer()
    private val mutex: a_2 = c_2.b(false, 1, null)
    private val featureDetector = FaceFeatureDetector()

    init {
        session.onStart()
    }

    private suspend fun processWindow() {
        // Tick, then pause, so the stats passed below are read with the timer stopped.
        frameTimer.tick()
        frameTimer.pause()
        session.handleFrames(frameTimer.getStats(), frameTimer.getRawStats())
    }

    override suspend fun detectFeatures(bitmap: Bitmap): FaceFeature? {
        // Only one detection runs at a time; the lock is released on every path.
        mutex.a(null)
        try {
            frameTimer.resume()
            session.onRelease()
            val featureOrNull = featureDetector.detect(bitmap)?.also {
                // Runs only when a feature was found; a null result skips it.
                session.onStop()
            }
            // Runs whether or not a feature was found, and still under the lock.
            processWindow()
            return featureOrNull
        } finally {
            mutex.b(null)
        }
    }
}
