/*
 * A single read method; RendererFrameRateReader answers it from the frames stats.
 */
package com.jallelor.sdk.frames

/**
 * The frame rate the screen draws at.
 */
interface RendererFrameRate {
    fun readFloat(): Float
}
