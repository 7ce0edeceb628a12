package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.Orientation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class OrientationCollector(
    private val orientationFlow: StateFlow<Orientation?>,
    private val owner: CaptureController
) {
    /**
     * Orientation values pass through NonPortraitOrientationFlow to an OrientationErrorCollector
     * bound to owner.
     */
    internal suspend fun CoroutineScope.collectOrientation() {
        NonPortraitOrientationFlow(orientationFlow).collect(OrientationErrorCollector(owner))
    }
}
