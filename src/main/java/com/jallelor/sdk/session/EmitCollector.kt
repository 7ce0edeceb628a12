package com.jallelor.sdk.session

import com.jallelor.sdk.result.CameraEvent
import kotlinx.coroutines.CoroutineScope

internal class EmitCollector(private val emitter: SessionController) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each call emits exactly one Idle event and may suspend the caller.
        emitter.events.emit(CameraEvent.Idle)
    }
}
