/*
 * Lets a Unit signal flow drive GpaFaceCheck.restartCheck, one restart per signal; the collector
 * holds nothing but its owner.
 */
package com.jallelor.sdk.session

import kotlinx.coroutines.flow.FlowCollector

/** Calls [GpaFaceCheck.restartCheck] for each emitted value. */
internal class CheckRestartCollector(private val owner: GpaFaceCheck) : FlowCollector<Unit> {
    /**
     * Calls restartCheck on every emission, not only once when the flow completes.
     */
    override suspend fun emit(value: Unit) {
        owner.restartCheck()
    }
}
