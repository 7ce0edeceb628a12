package com.jallelor.sdk.extensions

import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.utils.DeviceInfo
import kotlinx.coroutines.flow.MutableStateFlow

class FrameFlowSource internal constructor() : FrameSource {

    private val sharedFlow: MutableStateFlow<DeviceInfo> = MutableStateFlow(DeviceInfo.initial())

    /**
     * Every call returns the same instance, so all observers share one stream.
     */
    override fun observeFrames(): MutableStateFlow<DeviceInfo> = sharedFlow
}
