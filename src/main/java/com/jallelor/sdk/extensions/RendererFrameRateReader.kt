/*
 * Answers the renderer frame rate with averageFps of the latest frames stats held in the owner's
 * data source.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.RendererFrameRate

class RendererFrameRateReader internal constructor(private val owner: EventReporter) : RendererFrameRate {
    /**
     * Reads the device info value fresh on each call; nothing is cached.
     */
    override fun readFloat() = owner.dataSource.frames.observeFrames().value.averageFps
}
