package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.Orientation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.d0_2

internal class OrientationCollector(
    private val orientationFlow: d0_2<Orientation>,
    private val owner: CaptureController
) {
    /**
     * Orientation values pass through OrientationFlowAdapter to a PortraitOrientationCollector
     * bound to owner.
     */
    internal suspend fun CoroutineScope.collectOrientation() {
        OrientationFlowAdapter(orientationFlow).collect(PortraitOrientationCollector(owner))
    }
}
