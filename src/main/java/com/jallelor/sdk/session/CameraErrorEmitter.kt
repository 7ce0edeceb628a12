package com.jallelor.sdk.session

import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.result.CameraResult.ErrorResult

/**
 * Emits an ErrorResult for a camera failure to the owner's error flow.
 */
internal class CameraErrorEmitter(
    private val owner: CameraController,
    private val error: Exception
) {
    /**
     * Each call emits exactly one ErrorResult, whichever branch the error takes.
     */
    suspend fun emit() {
        when (error) {
            is CameraException -> {
                // A CameraException is emitted as it is, so it is never wrapped a second time.
                owner.cameraResults.emit(ErrorResult(error))
            }
            else -> {
                // Other exceptions are wrapped in a CameraException
                owner.cameraResults.emit(ErrorResult(CameraException(owner.appContext, error)))
            }
        }
    }
}
