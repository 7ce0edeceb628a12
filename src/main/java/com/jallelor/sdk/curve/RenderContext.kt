/*
 * Members that take a program id write uniforms into that GL program; the others only store values
 * (oval ratio and activity, blur, blend, line colours, point motion, mask colour) for a later
 * write. configure passes the surface size and the FrameViewport, and its fullSetup flag chooses
 * whether the scale mapper is reset too. PreviewUniforms needs configure before any write.
 */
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
    fun applySobelWindow(program: Int)
    fun applyActiveOval(program: Int)
    fun setOvalRatio(ratio: Float)
    fun setBlurFactor(factor: Float)
    fun setBlendAlpha(alpha: Float)
    fun applyTime(program: Int)
    fun applyBlurKernel(program: Int)
    fun setPointPosition(x: Float, y: Float)
    fun setLineColors(nextRgb: FloatArray, lineRgb: FloatArray)
    fun applyBlurFactor(program: Int)
    fun applyPoints(program: Int)
    fun setPointDuration(millis: Long)
    fun restartPoints()
    fun advancePoints()
    fun configure(width: Int, height: Int, callback: FrameViewport, fullSetup: Boolean)
    fun fitToBounds(rect: Rect, size: Size)
    fun setBlurMode(setting: Setting)
    fun applyResolution(program: Int)
    fun applyLineColors(program: Int)
    fun applyBlendAlpha(program: Int)
    fun applyVignetteRadii(program: Int)
    fun setMaskColor(color: Int)
    fun applyMask(program: Int)
    fun applyScaleOffset(program: Int)
    fun applyOval(program: Int)
    fun setOvalActive(active: Boolean)
}
