package com.jallelor.sdk.state2

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.d_2

// Combines the three settings flows and hands every combined emission to MainFlowCollector.
private suspend fun SessionScope.collectFlow(state: SessionScope.State) {
    // combine emits nothing until each of the three flows has emitted once; the lambdas drop the
    // values, so the collector only learns that a setting changed.
    d_2.m(settings.flowA())
        .combine(d_2.m(settings.flowB())) { _, _ -> }
        .combine(d_2.m(settings.flowC())) { _, _ -> }
        .collect(MainFlowCollector(this, state))
}
