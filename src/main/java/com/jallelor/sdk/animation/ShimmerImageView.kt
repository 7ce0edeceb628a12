/*
 * An image view that sweeps a light band across its picture while the shimmer is on. start()
 * lazily creates a value animator whose updates rebuild a horizontal gradient shader on the
 * overlay paint and invalidate. onDraw then multiplies that gradient over the image. The animator
 * restarts itself after a pause until stop() clears the shared flag.
 */
package com.jallelor.sdk.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

class ShimmerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    companion object {
        private const val CYCLE_DURATION = 2000L
        private const val SHIMMER_PROPORTION = 0.2f
        private const val SHIMMER_ASPECT = 3.390625f
    }

    private var animating = false
    private val overlayPaint = Paint()
    private val animatorLazy = lazy { createAnimator() }
    private val highlightColor = Color.WHITE
    private var baseColor = Color.LTGRAY

    init {
        overlayPaint.style = Paint.Style.FILL
        overlayPaint.color = Color.LTGRAY
        overlayPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }

    private fun createAnimator(): ValueAnimator {
        // The range -0.2 to 1.2 lets the band begin fully off the left edge and end fully off the
        // right edge: at -0.2 the gradient spans -0.2w to 0, and at 1.2 it spans 1.2w to 1.4w.
        val animator = ValueAnimator.ofFloat(0f - SHIMMER_PROPORTION, 1f + SHIMMER_PROPORTION)
            .setDuration(CYCLE_DURATION)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            updateGradient(value)
        }
        animator.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Repeat the sweep after a pause while the shimmer is still on
                if (animating) {
                    // The delay is set only after the first cycle, so the first sweep starts at
                    // once and each later one waits 2000 ms.
                    animator.startDelay = CYCLE_DURATION
                    animator.start()
                }
            }
        })
        return animator
    }

    private val animator: ValueAnimator
        get() = animatorLazy.value

    private fun updateGradient(fraction: Float) {
        // The band is 0.2 of the width, shifted by fraction times width. CLAMP fills the area
        // outside the band with baseColor.
        val translationX = width.toFloat() * fraction
        val maskWidth = width.toFloat() * SHIMMER_PROPORTION
        overlayPaint.shader = LinearGradient(
            0f + translationX,
            height * 0.5f,
            maskWidth + translationX,
            height * 0.5f,
            intArrayOf(baseColor, highlightColor, baseColor),
            null,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    fun start() {
        if (animating) {
            return
        }
        animator.start()
        animating = true
    }

    fun stop() {
        // The flag is cleared first because cancel() fires onAnimationEnd, which must not restart
        // the sweep; the listener stays for the next start().
        animating = false
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animating) {
            // The MULTIPLY mode darkens the image by the gradient colours, so the white highlight
            // leaves pixels unchanged.
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, a 1080 px wide screen gives 360 px, and 360 / 3.390625 truncates to a
        // height of 106.
        val width = context.resources.displayMetrics.widthPixels / 3
        val height = (width / SHIMMER_ASPECT).toInt()
        setMeasuredDimension(width, height)
        (layoutParams as FrameLayout.LayoutParams).bottomMargin = height
    }
}
