package com.jallelor.sdk.curve

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.frame.FrameViewport
import com.jallelor.sdk.session.CameraConfig.Setting

/**
 * The uniforms of the preview's shader chain. Each shader pass calls the members that take its
 * program while that program is bound; the screen sets the oval, the zoom, the mask and the flash
 * through the others.
 */
interface RenderContext {
    fun dispatchInterface(value: Int)
    fun clearBuffer(value: Int)
    fun updateScale(ratio: Float)
    fun applyFrameScale(ratio: Float)
    fun applyCropRatio(ratio: Float)
    fun setTransient(value: Int)
    fun finalizeFrame(value: Int)
    fun setOffset(x: Float, y: Float)
    fun mapMatrices(source: FloatArray, target: FloatArray)
    fun processClass(value: Int)
    fun applyDouble(value: Int)
    fun applyTimeout(timeout: Long)
    fun releaseResources()
    fun stopCapture()
    fun configure(width: Int, height: Int, callback: FrameViewport, fullSetup: Boolean)
    fun setPreviewSize(rect: Rect, size: Size)
    fun bindSettings(setting: Setting)
    fun dispatchProtected(value: Int)
    fun processLoop(value: Int)
    fun handleNative(value: Int)
    fun setVolatile(value: Int)
    fun flushReturn(value: Int)
    fun setFrameSize(value: Int)
    fun switchMode(value: Int)
    fun resetBuffer(value: Int)
    fun tryStart(active: Boolean)
}
