package com.jallelor.sdk.session

import com.jallelor.sdk.face.model.FaceFeature

internal class FaceFeatureFlow(private val owner: CameraInfoProvider) {
    // The feature value itself is not used; only the named flow is triggered.
    suspend fun emitFaceFeature(faceData: FaceFeature?) {
        // A null faceData still triggers the flow, since nothing checks it.
        owner.runFlow("faceFeatureFlow")
    }
}
