package com.jallelor.sdk.curve

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.frame.FrameViewport
import com.jallelor.sdk.session.CameraConfig.Setting

/**
 * Forwards each RenderContext call to one of the helpers this renderer creates and owns.
 */
class FrameRenderer : RenderContext {

    override fun dispatchInterface(value: Int)
    {
        interfaceBridge.applyWindow(value)
    }

    override fun clearBuffer(value: Int)
    {
        // Does nothing while the buffer handler is inactive. resetBuffer() runs the same two steps
        // without this check. In both, update() runs before applyConfig(value).
        if (bufferHandler.isActive) {
            bufferHandler.update(); bufferHandler.applyConfig(value)
        }
    }

    override fun updateScale(ratio: Float)
    {
        bufferHandler.setRatio(ratio)
    }

    override fun applyFrameScale(ratio: Float)
    {
        frameProcessor.setBlurFactor(ratio)
    }

    override fun applyCropRatio(ratio: Float)
    {
        cropHelper.updateBlendAlpha(ratio)
    }

    override fun setTransient(value: Int)
    {
        timingController.setTransient(value)
    }

    override fun finalizeFrame(value: Int)
    {
        frameProcessor.applyParameters(value)
    }

    override fun setOffset(x: Float, y: Float)
    {
        postProcessor.setPosition(x, y)
    }

    override fun mapMatrices(source: FloatArray, target: FloatArray)
    {
        matrixMapper.setColors(source, target)
    }

    override fun processClass(value: Int)
    {
        // The value is dropped, not kept for later, when frameProcessor.isBlur() is false.
        if (frameProcessor.isBlur()) {
            frameProcessor.applyBlurFactor(value)
        }
    }

    override fun applyDouble(value: Int)
    {
        postProcessor.applyPoints(value)
    }

    override fun applyTimeout(timeout: Long)
    {
        postProcessor.advance(timeout)
    }

    override fun releaseResources()
    {
        postProcessor.reset()
    }

    override fun stopCapture()
    {
        postProcessor.stop()
    }

    override fun configure(width: Int, height: Int, callback: FrameViewport, fullSetup: Boolean)
    {
        // session is assigned first, so dispatchProtected() can be called once configure() has
        // run.
        val viewport = ViewportSize(); viewport.setSize(width, height); session = viewport; interfaceBridge.setBounds(width, height)
        // When fullSetup is false the layout manager keeps its earlier viewport. Only the width
        // and height helpers below are refreshed.
        if (fullSetup)
        {
            layoutManager.setViewport(height, callback.height)
        }
        timingController.setSize(width, height); previewController.updateRadii(width, height); bufferHandler.setSize(width, height); frameProcessor.setBlurOffsets(width, height); outputSink.updateLayout(width, height, callback.width, callback.height)
    }

    override fun setPreviewSize(rect: Rect, size: Size)
    {
        // Bounds reach the layout manager before the overlay animates in.
        layoutManager.applyBounds(rect, size); outputSink.animateIn()
    }

    override fun bindSettings(setting: Setting)
    {
        frameProcessor.setMode(setting)
    }

    override fun dispatchProtected(value: Int)
    {
        session.setResolution(value)
    }

    override fun processLoop(value: Int)
    {
        matrixMapper.updateUniforms(value)
    }

    override fun handleNative(value: Int)
    {
        cropHelper.applyUniforms(value)
    }

    override fun setVolatile(value: Int)
    {
        previewController.applyUniforms(value)
    }

    override fun flushReturn(value: Int)
    {
        outputSink.setMaskColor(value)
    }

    override fun setFrameSize(value: Int)
    {
        // Uses whatever scale and offset the layout manager last received. Progress is pushed
        // before applyProperties(value).
        outputSink.applyProgress(layoutManager.scaleX, layoutManager.offsetY); outputSink.applyProperties(value)
    }

    override fun switchMode(value: Int)
    {
        layoutManager.exportTo(value)
    }

    override fun resetBuffer(value: Int)
    {
        bufferHandler.update(); bufferHandler.applyConfig(value)
    }

    override fun tryStart(active: Boolean)
    {
        // This flag gates clearBuffer(); resetBuffer() ignores it.
        bufferHandler.setActive(active)
    }

    // Assigned in configure(); dispatchProtected() needs it to be set first.
    private lateinit var session: ViewportSize

    private var frameProcessor: BlurKernel = BlurKernel()
    private var layoutManager: ScaleOffsetMapper = ScaleOffsetMapper()
    private var previewController: RingGradient = RingGradient()
    private var timingController: TimingController = TimingController()
    private var bufferHandler: PageCursor = PageCursor()
    private val matrixMapper: LineColorRenderer = LineColorRenderer()
    private val cropHelper: BlendRing = BlendRing()
    private val interfaceBridge: ShaderWindow = ShaderWindow()
    private val postProcessor: MaskPointController = MaskPointController()
    private val outputSink: MaskOverlayAnimator = MaskOverlayAnimator()
}
