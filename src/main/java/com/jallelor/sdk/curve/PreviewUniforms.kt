/*
 * Owns one of each uniform helper and divides the work: the setters and configure store state in
 * the helpers, and the apply calls write that state into the program passed in. configure has to
 * run first, as it sizes the view-dependent helpers and creates the resolution holder; before it,
 * an apply call can throw or write unsized values. Each instance has its own helpers, but
 * LineColors keeps its counters in its companion, so those are shared.
 */
package com.jallelor.sdk.curve

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.frame.FrameViewport
import com.jallelor.sdk.session.CameraConfig.Setting

/**
 * Forwards each RenderContext call to one of the helpers this class creates and owns.
 */
class PreviewUniforms : RenderContext {

    override fun applySobelWindow(program: Int)
    {
        // The window is the surface size from the last configure.
        sobelWindow.applyWindow(program)
    }

    override fun applyActiveOval(program: Int)
    {
        // Does nothing while the oval box is inactive. applyOval() runs the same two steps
        // without this check. In both, update() runs before applyUniforms(program).
        if (ovalBox.isActive) {
            ovalBox.update(); ovalBox.applyUniforms(program)
        }
    }

    override fun setOvalRatio(ratio: Float)
    {
        // Stored only; the box uses it at its next relayout, which comes from configure or from a
        // change in its growth.
        ovalBox.setRatio(ratio)
    }

    override fun setBlurFactor(factor: Float)
    {
        blurKernel.setBlurFactor(factor)
    }

    override fun setBlendAlpha(alpha: Float)
    {
        blendAlpha.updateBlendAlpha(alpha)
    }

    override fun applyTime(program: Int)
    {
        // iTime counts from the last configure, which restarts the clock.
        timing.applyUniforms(program)
    }

    override fun applyBlurKernel(program: Int)
    {
        blurKernel.applyParameters(program)
    }

    override fun setPointPosition(x: Float, y: Float)
    {
        maskPoints.setPosition(x, y)
    }

    override fun setLineColors(nextRgb: FloatArray, lineRgb: FloatArray)
    {
        lineColors.setColors(nextRgb, lineRgb)
    }

    override fun applyBlurFactor(program: Int)
    {
        // The value is dropped, not kept for later, when blurKernel.isBlur() is false.
        if (blurKernel.isBlur()) {
            blurKernel.applyBlurFactor(program)
        }
    }

    override fun applyPoints(program: Int)
    {
        maskPoints.applyPoints(program)
    }

    override fun setPointDuration(millis: Long)
    {
        maskPoints.setDuration(millis)
    }

    override fun restartPoints()
    {
        maskPoints.restart()
    }

    override fun advancePoints()
    {
        maskPoints.advance()
    }

    override fun configure(width: Int, height: Int, callback: FrameViewport, fullSetup: Boolean)
    {
        // resolution is assigned first, so applyResolution() can be called once configure() has
        // run.
        val viewport = ViewportSize(); viewport.setSize(width, height); resolution = viewport; sobelWindow.setBounds(width, height)
        // When fullSetup is false the scale mapper keeps its earlier scale. Only the width
        // and height helpers below are refreshed.
        if (fullSetup)
        {
            // Hands the mapper the surface height against the viewport height, the scale that
            // applyMask later reads through scaleX.
            scaleOffset.setScaleRatio(height, callback.height)
        }
        // Every call, full or not, restarts iTime at 0 and forces the oval to relay out at the new
        // size; the vignette radii for 1080x1920 become 720 and about 1101.
        timing.setSize(width, height); vignetteRadii.updateRadii(width, height); ovalBox.setSize(width, height); blurKernel.setBlurOffsets(width, height); mask.updateLayout(width, height, callback.width, callback.height)
    }

    override fun fitToBounds(rect: Rect, size: Size)
    {
        // Bounds reach the scale mapper before the mask animates in.
        scaleOffset.applyBounds(rect, size); mask.animateIn()
    }

    override fun setBlurMode(setting: Setting)
    {
        blurKernel.setMode(setting)
    }

    override fun applyResolution(program: Int)
    {
        resolution.setResolution(program)
    }

    override fun applyLineColors(program: Int)
    {
        lineColors.updateUniforms(program)
    }

    override fun applyBlendAlpha(program: Int)
    {
        // Writes 0.75 until setBlendAlpha is first called.
        blendAlpha.applyUniforms(program)
    }

    override fun applyVignetteRadii(program: Int)
    {
        // Writes the radii from the last configure, or 1 and 1 before any.
        vignetteRadii.applyUniforms(program)
    }

    override fun setMaskColor(color: Int)
    {
        mask.setMaskColor(color)
    }

    override fun applyMask(program: Int)
    {
        // Uses whatever scale and offset the scale mapper last received. Progress is pushed
        // before applyProperties(program).
        mask.applyProgress(scaleOffset.scaleX, scaleOffset.offsetY); mask.applyProperties(program)
    }

    override fun applyScaleOffset(program: Int)
    {
        scaleOffset.exportTo(program)
    }

    override fun applyOval(program: Int)
    {
        // Writes even while the box is inactive; update then leaves the timing alone, so the box
        // keeps its last size.
        ovalBox.update(); ovalBox.applyUniforms(program)
    }

    override fun setOvalActive(active: Boolean)
    {
        // This flag gates applyActiveOval(); applyOval() ignores it.
        ovalBox.setActive(active)
    }

    // Assigned in configure(); applyResolution() needs it to be set first.
    private lateinit var resolution: ViewportSize

    private var blurKernel: BlurKernel = BlurKernel()
    private var scaleOffset: ScaleOffsetMapper = ScaleOffsetMapper()
    private var vignetteRadii: VignetteRadii = VignetteRadii()
    private var timing: TimingController = TimingController()
    private var ovalBox: OvalBox = OvalBox()
    private val lineColors: LineColors = LineColors()
    private val blendAlpha: BlendAlpha = BlendAlpha()
    private val sobelWindow: SobelWindow = SobelWindow()
    private val maskPoints: MaskPointController = MaskPointController()
    private val mask: MaskOverlayAnimator = MaskOverlayAnimator()
}
