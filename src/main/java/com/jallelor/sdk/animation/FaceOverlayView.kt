/*
 * Draws the face outline, its glow and a ring arc over the preview, and animates them with
 * ValueAnimators whose values go to small helpers built around this view. onSizeChanged must run
 * before drawing, since it fits a fresh outline and the ring's box to the view. onDraw then draws
 * the outline layer shifted by trackOffset and the ring shifted by ringOffset, using whatever
 * paths, paints, angle and offsets the animations last set. One-shot animations last 600 ms; the
 * spin repeats every 1.5 s until stopped.
 */
package com.jallelor.sdk.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The face oval over the preview: the face outline (the track) with its glow, and a ring arc
 * around it. The outline is drawn in part while it animates in or out, the ring turns while the
 * screen waits, the outline fills with a colour, and the two layers move apart with the face.
 */
class FaceOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Public, and fill animates from its current colour; the outline is stroked with it on top of
     * the glow.
     */
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }
    /**
     * Fully transparent at first; animateOut fades out from whatever alpha it holds.
     */
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 18f
        color = Color.WHITE
        alpha = 0
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 10f
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
        alpha = 0
    }
    var isAnimating = false

    private var baseContour = FaceOutline()
    /**
     * The path drawn each frame; setPath may swap in a partial outline, and onSizeChanged restores
     * the whole one.
     */
    private var contour = Path()
    /**
     * The getters hand out these live objects, so changes made through them show at the next draw.
     */
    private val trackOffset = PointF()
    private val ringOffset = PointF()
    private val ringBounds = RectF()
    private var ringAngle = 0f
    // How much of the outline is drawn, kept so that the outline animates out from there.
    private val drawn = Ref.FloatRef()
    /**
     * Non-null only while a spin runs, which keeps spin from starting a second animator.
     */
    private var spinner: ValueAnimator? = null

    fun getGlowPaint(): Paint = glowPaint

    fun getArcPaint(): Paint = arcPaint

    fun getTrackOffset(): PointF = trackOffset

    fun getRingOffset(): PointF = ringOffset

    fun getBaseContour(): FaceOutline = baseContour

    fun setPath(path: Path) {
        contour = path
    }

    fun setRingAngle(degrees: Float) {
        ringAngle = degrees
        invalidate()
    }

    fun updateFillColor(color: Int) {
        strokePaint.color = color
        invalidate()
    }

    fun onAnimationStarted() {
        isAnimating = true
        invalidate()
    }

    /** Draws the outline from its top while the glow and the ring fade in. */
    fun animateIn() {
        val outline = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION)
        val update = ValueUpdater(this, drawn)
        outline.addUpdateListener { update(it.animatedValue as Float) }
        outline.addListener(AnimationEndListener(this))
        fade(0, 255)
        isAnimating = true
        outline.start()
    }

    /** Takes the outline back from as far as it is drawn while the glow and the ring fade out. */
    fun animateOut() {
        // If nothing is drawn yet, this runs from 0 to 0 and only the fade shows.
        val outline = ValueAnimator.ofFloat(drawn.element, 0f).setDuration(DURATION)
        val update = TransformUpdater(this)
        outline.addUpdateListener { update(it.animatedValue as Float) }
        outline.addListener(AnimationEndListener(this))
        fade(glowPaint.alpha, 0)
        isAnimating = true
        outline.start()
    }

    /** Turns the ring round the outline until [stopSpinning]. */
    fun spin() {
        if (spinner != null) return
        val turn = RotationUpdater(this)
        // Each cycle runs 0 to 360 over 1.5 s and then restarts from 0.
        spinner = ValueAnimator.ofFloat(0f, 360f).setDuration(SPIN_DURATION).apply {
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { turn(it.animatedValue as Float) }
            start()
        }
    }

    fun stopSpinning() {
        spinner?.cancel()
        spinner = null
    }

    /** Fills the outline, its colour going over to [color]; [onStarted] runs as the fill begins. */
    fun fill(color: Int, onStarted: () -> Unit) {
        val step = FillColorUpdater(this)
        // ofArgb blends each ARGB channel from the current stroke colour to the target over 600
        // ms.
        val animator = ValueAnimator.ofArgb(strokePaint.color, color).setDuration(DURATION)
        animator.addUpdateListener { step(it.animatedValue as Int) }
        animator.addListener(AnimationStartListener(onStarted, this))
        animator.addListener(AnimationEndListener(this))
        animator.start()
    }

    /** Moves the outline by (-x, y) and the ring by (x, -y). */
    fun moveApart(x: Float, y: Float) {
        MirrorUpdater(this)(PointF(x, y))
    }

    private fun fade(from: Int, to: Int) {
        val alpha = AlphaUpdater(this)
        ValueAnimator.ofInt(from, to).setDuration(DURATION).apply {
            addUpdateListener { alpha(it.animatedValue as Int) }
            start()
        }
    }

    // The outline's 300 x 400 box takes 0.9 of the view's width (of its height when landscape),
    // centred, as the preview's oval does.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 1080 x 1920 portrait view gives scale 3.24 and an outline of 972 x 1296 at (54, 312);
        // a 1920 x 1080 landscape view gives scale 2.43 and 729 x 972 at (595.5, 54).
        val scale = if (w > h) h * 0.9f / 400f else w * 0.9f / 300f
        val left = (w - 300f * scale) / 2f
        val top = (h - 400f * scale) / 2f
        // A new outline is built each time because its partial-path measure is fixed on first use.
        baseContour = FaceOutline().apply {
            setScale(scale)
            setPosition(left, top)
        }
        contour = baseContour.getPath()
        ringBounds.set(left, top, left + 300f * scale, top + 400f * scale)
        // A negative inset enlarges the box by 24 on each side, so the ring's oval sits outside
        // the outline's box.
        ringBounds.inset(-RING_GAP, -RING_GAP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // save and restore keep each layer's offset from building up across draws or reaching the
        // other layer.
        canvas.translate(trackOffset.x, trackOffset.y)
        canvas.drawPath(contour, glowPaint)
        canvas.drawPath(contour, strokePaint)
        canvas.restore()
        canvas.save()
        canvas.translate(ringOffset.x, ringOffset.y)
        // Canvas angles start at three o'clock and run clockwise, so subtracting 90 puts angle 0
        // at twelve o'clock; the arc spans 60 degrees without joining the centre.
        canvas.drawArc(ringBounds, ringAngle - 90f, RING_SWEEP, false, arcPaint)
        canvas.restore()
    }

    private companion object {
        const val DURATION = 600L
        const val SPIN_DURATION = 1500L
        const val RING_GAP = 24f
        const val RING_SWEEP = 60f
    }
}
