package com.jallelor.sdk.state2

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

// Combines the three settings flows and hands every combined emission to MainFlowCollector.
private suspend fun SessionScope.collectFlow(state: SessionScope.State) {
    // combine emits nothing until each of the three flows has emitted once; the lambdas drop the
    // values, so the collector only learns that a setting changed.
    settings.surfaceTextures.filterNotNull()
        .combine(settings.surfaceSize.filterNotNull()) { _, _ -> }
        .combine(settings.cameraConfig.filterNotNull()) { _, _ -> }
        .collect(MainFlowCollector(this, state))
}
