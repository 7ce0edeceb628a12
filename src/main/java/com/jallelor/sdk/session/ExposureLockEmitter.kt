/*
 * Captures one exposure-lock state and, each time it is invoked, emits it on GpaFaceCheck's events
 * flow as a SetExposureLocked camera event.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.CameraEvent
import kotlinx.coroutines.CoroutineScope

internal class ExposureLockEmitter(
    private val owner: GpaFaceCheck,
    private val locked: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Every call from one instance emits the same lock state.
        owner.events.emit(CameraEvent.SetExposureLocked(locked))
    }
}
