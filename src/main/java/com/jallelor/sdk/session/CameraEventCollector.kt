package com.jallelor.sdk.session

import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.CameraResult
import kotlinx.coroutines.flow.FlowCollector

class CameraEventCollector(
    private val owner: CameraController
) : FlowCollector<CameraEvent> {

    override suspend fun emit(value: CameraEvent) {
        // Each event is dispatched to the owner's current camera. A lighting model error is not
        // thrown; it is wrapped in a CameraException and emitted on the owner's error channel.
        when (value) {
            is CameraEvent.Done -> {
                owner.getCamera().onDone()
            }
            is CameraEvent.SetExposureLocked -> {
                owner.getCamera().setExposureLocked(value.isLocked())
            }
            is CameraEvent.Idle -> {
                owner.getCamera().onIdle()
            }
            is CameraEvent.LightingModelError -> owner.getErrorChannel().emit(
                CameraResult.ErrorResult(
                    CameraException(owner.getAppContext(), value.getThrowable())
                )
            )
        }
    }

}
