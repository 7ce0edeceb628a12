/*
 * Reacts to an animator starting by running a given callback, switching the overlay's stroke paint
 * to fill-and-stroke, then notifying the overlay.
 */
package com.jallelor.sdk.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Paint

class AnimationStartListener internal constructor(private val startCallback: () -> Unit, private val host: FaceOverlayView) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        startCallback()
        // The style is set before the host is notified, so onAnimationStarted already sees
        // FILL_AND_STROKE.
        host.strokePaint.style = Paint.Style.FILL_AND_STROKE
        host.onAnimationStarted()
    }
}
