/*
 * Lets a listener override only the animator events it needs, the rest doing nothing.
 */
package com.jallelor.sdk.animation;

import android.animation.Animator;

/**
 * All callbacks are no-ops; subclasses override only those they need.
 */
public abstract class NoOpAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Forwards to onAnimationStart(Animator), as the platform's default does.
     */
    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        // Newer platforms report starts through this two-argument form, so forwarding keeps
        // subclasses that override only the one-argument form informed.
        onAnimationStart(animation);
    }
}
