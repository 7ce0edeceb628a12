/*
 * Turns each Unit emission into a send, to the session's assuranceLevels, of the level in the
 * event given at construction; the emissions only decide when that send happens.
 */
package com.jallelor.sdk.state2

import kotlinx.coroutines.flow.FlowCollector

class AssuranceLevelCollector(
    private val session: SessionScope,
    private val event: SessionScope.Event,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        with(session) {
            // Event must be ProfileReceived, or this cast throws ClassCastException; each emission
            // re-sends the level from the event captured at construction.
            assuranceLevels.send((event as SessionScope.Event.ProfileReceived).profile.level)
        }
    }
}
