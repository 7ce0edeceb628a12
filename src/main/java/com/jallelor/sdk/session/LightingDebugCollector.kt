/*
 * Records lighting-detector debug text in the owner's status lines, then has the owner emit its
 * status tagged lightingDetectorDebug.
 */
package com.jallelor.sdk.session

internal class LightingDebugCollector(private val owner: CameraInfoProvider) {
    suspend fun collectLightingDebug(newValue: String) {
        // Keep the latest debug text in the owner's slot for the lighting detector.
        owner.statusLines[CameraInfoProvider.InfoType.LIGHTING_DETECTOR.ordinal] = newValue

        // Runs after the slot holds newValue; each call overwrites the earlier text.
        owner.emitStatus("lightingDetectorDebug")
    }
}
