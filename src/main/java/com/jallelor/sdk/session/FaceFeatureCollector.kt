/*
 * Refreshes the overlay text through CameraInfoProvider.emitStatus each time a face feature or a
 * null arrives, passing the flow's name as the line.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.face.model.FaceFeature

internal class FaceFeatureCollector(private val owner: CameraInfoProvider) {
    // The feature value itself is not used; only the named flow is triggered.
    suspend fun collectFaceFeature(faceData: FaceFeature?) {
        // A null faceData still triggers the flow, since nothing checks it.
        owner.emitStatus("faceFeatureFlow")
    }
}
