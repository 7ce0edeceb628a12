package com.jallelor.sdk.session

internal class LightingDetectorDebugFlow(private val owner: CameraInfoProvider) {
    suspend fun emitLightingDetectorDebug(newValue: String) {
        // Keep the latest debug text in the owner's slot for the lighting detector.
        owner.infoValues[CameraInfoProvider.InfoType.LIGHTING_DETECTOR.ordinal] = newValue

        // Runs after the slot holds newValue; each call overwrites the earlier text.
        owner.runFlow("lightingDetectorDebug")
    }
}
