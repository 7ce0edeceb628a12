/*
 * Clears the overlay view's animating flag when an animator it is attached to finishes.
 */
package com.jallelor.sdk.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener internal constructor(private val host: FaceOverlayView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        host.isAnimating = false
    }
}
