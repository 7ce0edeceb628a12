/*
 * Stops the GpaSession in response to overlay states. A destroyed overlay schedules a stop three
 * seconds later in the given scope, only when the session's extras enable delayed stop; load and
 * animation failures stop it directly. Other states are ignored.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.SessionEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class OverlayStateCollector(
    private val session: GpaSession,
    private val scope: CoroutineScope
) : FlowCollector<SessionEvents.OverlayState> {
    @Suppress("RedundantSuspendModifier")
    override suspend fun emit(value: SessionEvents.OverlayState) {
        when (value) {
            // With delayed stop disabled, a destroyed overlay does nothing here. Each destroyed
            // event launches its own delayed stop, so two such events call stop twice.
            SessionEvents.OverlayState.OVERLAY_DESTROYED -> if (session.extras.isDelayedStopEnabled()) {
                // Stop the session once 3 seconds have passed
                scope.launch {
                    // Runs in its own coroutine so emit returns at once; if the scope is cancelled
                    // within the 3 seconds, stop is never called.
                    delay(3000)
                    session.stop()
                }
            }

            // Load and animation failures stop immediately, regardless of the delayed-stop
            // setting.
            SessionEvents.OverlayState.OVERLAY_CANNOT_LOAD -> {
                session.stop()
            }

            SessionEvents.OverlayState.OVERLAY_CANNOT_SHOW_ANIMATION -> {
                session.stop()
            }

            else -> Unit
        }
    }
}
