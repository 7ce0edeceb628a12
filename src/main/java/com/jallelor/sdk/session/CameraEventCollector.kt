/*
 * Routes each camera event to its CameraController: done, idle and exposure-lock events call the
 * controller's camera, while lighting-model errors are wrapped in a CameraException and emitted on
 * the controller's result stream.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.CameraResult
import kotlinx.coroutines.flow.FlowCollector

internal class CameraEventCollector(
    private val owner: CameraController
) : FlowCollector<CameraEvent> {

    /**
     * Each event is handled only after the previous emit has returned.
     */
    override suspend fun emit(value: CameraEvent) {
        when (value) {
            is CameraEvent.Done -> {
                owner.camera.onDone()
            }
            is CameraEvent.SetExposureLocked -> {
                owner.camera.setExposureLocked(value.locked)
            }
            is CameraEvent.Idle -> {
                owner.camera.onIdle()
            }
            is CameraEvent.LightingModelError -> owner.cameraResults.emit(
                CameraResult.ErrorResult(
                    CameraException(owner.appContext, value.throwable)
                )
            )
        }
    }

}
