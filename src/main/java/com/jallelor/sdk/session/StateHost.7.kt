package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraFrame

internal class StateHost : AbstractSession() {

    /**
     * Each call returns before the next starts, so order holds.
     */
    private suspend fun runSequence(frame: CameraFrame) {
        collectFrames()
        emitPending(frame)
        emitToken()
    }
}
