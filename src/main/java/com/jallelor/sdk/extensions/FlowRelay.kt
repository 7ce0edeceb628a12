package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.FrameHandler
import com.jallelor.sdk.utils.DeviceInfo

/** Emits both values onto the store's flows and forwards the lifecycle calls to the store. */
internal class FlowRelay(
    private val host: EventReporter,
) : FrameHandler {

    override suspend fun handleFrames(deviceInfo: DeviceInfo, sessionInfo: DeviceInfo) {
        // Emits in order: the result flow is written only after the frame flow's emit returns.
        host.getDataSource().getStore().getFrameFlow().emit(deviceInfo)
        host.getDataSource().getStore().getResultFlow().emit(sessionInfo)
    }

    override fun onStart() {
        host.getDataSource().getStore().getTimer().reset()
    }

    override fun onStop() {
        // Flushes the logger before clearing the cache; only onRelease closes the cache.
        host.getDataSource().getStore().getLogger().flush()
        host.getDataSource().getStore().getCache().clear()
    }

    override fun onRelease() {
        host.getDataSource().getStore().getCache().close()
    }
}
