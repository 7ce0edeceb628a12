package com.jallelor.sdk.session

import com.jallelor.sdk.result.CameraEvent
import kotlinx.coroutines.CoroutineScope

internal class EmitBooleanCollector(
    private val emitter: SessionController,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Every call from one instance emits the same lock state.
        emitter.events.emit(CameraEvent.SetExposureLocked(enabled))
    }
}
