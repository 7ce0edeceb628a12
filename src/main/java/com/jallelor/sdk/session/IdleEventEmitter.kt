/*
 * Wraps an emit of CameraEvent.Idle on the owning GpaFaceCheck's events as a suspend call that
 * takes a coroutine scope.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.CameraEvent
import kotlinx.coroutines.CoroutineScope

internal class IdleEventEmitter(private val owner: GpaFaceCheck) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each call emits exactly one Idle event and may suspend the caller.
        owner.events.emit(CameraEvent.Idle)
    }
}
