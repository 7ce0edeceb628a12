package com.jallelor.sdk.extensions

import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.utils.DeviceInfo
import kotlinx.coroutines.flow.f0_2
import kotlinx.coroutines.flow.q_2

class FrameFlowSource internal constructor() : FrameSource {

    private val sharedFlow: q_2<DeviceInfo> = f0_2.a(DeviceInfo.initial())

    /**
     * Every call returns the same instance, so all observers share one stream.
     */
    override fun observeFrames(): q_2<DeviceInfo> = sharedFlow
}
