package com.jallelor.sdk.state2

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

// Combines the three settings flows and hands every combined emission to AssuranceLevelCollector.
private suspend fun SessionScope.collectFlow(event: SessionScope.Event) {
    // combine emits nothing until each of the three flows has emitted once; the lambdas drop the
    // values, so the collector only learns that a setting changed.
    streams.surfaceTextures.filterNotNull()
        .combine(streams.surfaceSize.filterNotNull()) { _, _ -> }
        .combine(streams.cameraConfig.filterNotNull()) { _, _ -> }
        .collect(AssuranceLevelCollector(this, event))
}
