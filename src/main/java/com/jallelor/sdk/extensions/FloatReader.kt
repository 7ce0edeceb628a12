package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.RetryPolicy

class FloatReader internal constructor(private val owner: EventReporter) : RetryPolicy {
    /**
     * Reads the device info value fresh on each call; nothing is cached.
     */
    override fun readFloat() = owner.dataSource.frames.observeFrames().value.averageFps
}
