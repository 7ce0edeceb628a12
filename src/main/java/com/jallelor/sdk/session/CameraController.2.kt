package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraCallback
import com.jallelor.sdk.result.SendFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Publishes frame requests for the camera, emitting them on the given [CoroutineScope].
 */
internal class CameraController(private val source: CoroutineScope) :
    InternalCameraController {


    /**
     * With no replay or buffer, frames emitted while nothing collects are dropped.
     */
    private val frameFlow = MutableSharedFlow<SendFrame>()

    /**
     * The scope argument goes unused; every caller shares one flow.
     */
    override fun getFrameChannel(source: CoroutineScope): Flow<SendFrame> = frameFlow

    override fun emitFrame(callback: CameraCallback) {
        source.launch {
            frameFlow.emit(SendFrame(callback))
        }
    }

}
