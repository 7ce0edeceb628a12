package com.jallelor.sdk.session

import android.graphics.SurfaceTexture
import com.jallelor.sdk.utils.checkScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector used to listen for new surfaces being available or gone, and then performing the corresponding actions.
 */
internal class SurfaceTextureCollector(
    private val scope: CoroutineScope,
    private val owner: CameraController
) : FlowCollector<SurfaceTexture?> {

    override suspend fun emit(value: SurfaceTexture?) {
        scope.checkScope()
        // Null means the surface is gone, so the controller stops; otherwise the texture is set
        // before it is forwarded to the camera.
        if (value == null) {
            owner.stop()
        } else {
            scope.checkScope()
            owner.surfaceTexture = value
            owner.forwardSurfaceTexture(value)
        }
    }

}
