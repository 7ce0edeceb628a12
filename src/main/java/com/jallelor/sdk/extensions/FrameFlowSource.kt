/*
 * Implements FrameSource by keeping one state flow that starts at FrameRateStats.initial().
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

class FrameFlowSource internal constructor() : FrameSource {

    private val sharedFlow: MutableStateFlow<FrameRateStats> = MutableStateFlow(FrameRateStats.initial())

    /**
     * Returns the one shared mutable flow, which callers may also write to.
     */
    override fun observeFrames(): MutableStateFlow<FrameRateStats> = sharedFlow
}
