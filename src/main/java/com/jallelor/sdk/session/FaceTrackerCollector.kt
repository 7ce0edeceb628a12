/*
 * Builds a FaceTracker for each pair of sensor size and rotation and installs it on the
 * CaptureController, whose setter emits the tracker's crop and flags a reset when a tracker is
 * replaced. The preview size comes from the controller, or else from the screen. The frame helper
 * is the controller's single handler, shared by all trackers. After installing the tracker, the
 * collector sends its frame count through the controller's frame-count collector.
 */
package com.jallelor.sdk.session

import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.FaceTracker
import kotlinx.coroutines.flow.FlowCollector

class FaceTrackerCollector(
    private val owner: CaptureController,
    private val cameraConfig: CameraConfig,
    private val profile: SessionProfile
): FlowCollector<Pair<Size, Orientation>> {

    /**
     * Each emitted pair builds a new FaceTracker; the pair's size becomes the sensor size and its
     * orientation the sensor rotation.
     */
    override suspend fun emit(value: Pair<Size, Orientation>) {
        val (size, orientation) = value
        // Without a known preview size the display size is used
        val previewSize = owner.previewSize
            ?: owner.context.getResources().getDisplayMetrics().let { dm ->
                Size(dm.widthPixels, dm.heightPixels)
            }
        // The build runs on the collecting coroutine, so the next pair waits until this tracker is
        // set and its count has been emitted.
        FaceTracker(
            owner.context,
            faceMask = cameraConfig,
            sensorSize = size,
            previewSize = previewSize,
            profile = profile.faceDetectionProfile,
            frameHelper = owner.frameHelper,
            sensorRotation = orientation
        ).also { faceTracker ->
            owner.faceTracker = faceTracker
            // Runs after the tracker is set, so owner already holds this tracker when its count is
            // emitted.
            owner.getFrameCounts().emit(faceTracker.getCount())
        }
    }
}
