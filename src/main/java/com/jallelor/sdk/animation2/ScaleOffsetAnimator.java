/*
 * Animates a zoom scale and two normalised offsets so that a rectangle of an image comes to fill
 * the view whose size is read from ExternalTextureRenderer. fitToBounds works out the target scale
 * and offsets, builds three animators whose update listeners write the shared fields, and posts
 * the set to start on the main looper. Callers poll the getters to read the current values.
 * setScaleRatio writes the scale directly, with no animation.
 */
package com.jallelor.sdk.animation2;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.annotation.NonNull;

import com.jallelor.sdk.gl.ExternalTextureRenderer;

import java.util.Locale;

public final class ScaleOffsetAnimator {
    /**
     * Animation duration.
     */
    private static final long DURATION = 400L;

    /**
     * Carries the shared duration but no listener, so each caller attaches the one that writes its
     * own field.
     */
    private static ValueAnimator newFloatAnimator(final float from, final float to) {
        return ValueAnimator.ofFloat(from, to).setDuration(DURATION);
    }

    private ValueAnimator createScaleAnimator(final float from, final float to) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        // One animator feeds both axes, so scaleX and scaleY stay equal.
        animator.addUpdateListener((ValueAnimator valueAnimator) -> onScaleUpdate(valueAnimator));
        return animator;
    }

    private void onScaleUpdate(final ValueAnimator valueAnimator) {
        final Float scale = (Float) valueAnimator.getAnimatedValue();
        this.scaleX = scale;
        this.scaleY = scale;
    }

    private void onOffsetXUpdate(final ValueAnimator valueAnimator) {
        this.offsetX = (Float) valueAnimator.getAnimatedValue();
    }

    private void onOffsetYUpdate(final ValueAnimator valueAnimator) {
        this.offsetY = (Float) valueAnimator.getAnimatedValue();
    }

    /**
     * Scale 1 with offsets 0.5 is the unzoomed, centred state, matching what computeOffsetRatio
     * returns at scale 1.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;
    private AnimatorSet runningSet;

    /**
     * rect is in image pixels with y counted from the top, while the Y offset is measured from the
     * bottom edge, hence size.getHeight() - rect.bottom.
     */
    public void fitToBounds(@NonNull final Rect rect, @NonNull final Size size) {
        final float imageAspect = size.getWidth() / (float) size.getHeight();
        final float viewAspect = getViewWidth() / (float) getViewHeight();
        Size fittedSize;
        float viewWidth;
        float offsetYPixels;
        float offsetXPixels;
        float scale;
        // A narrower view fits the image to its width, leaving bars above and below. For example,
        // a 1080x1920 view and a 1920x1080 image give a fitted size of 1080x607. A 960-wide rect
        // gives a share of 0.5, so scaledWidth is 540, its height is 540 / 0.5625 = 960, and the
        // scale is 1920 / 960 = 2.
        if (viewAspect < imageAspect) {
            fittedSize = new Size(getViewWidth(), (int) (getViewWidth() / imageAspect));
            final float widthShare = rect.width() / (float) size.getWidth();
            final int scaledWidth = (int) (fittedSize.getWidth() * widthShare);
            scale = (float) getViewHeight() / new Size(scaledWidth, (int) (scaledWidth / viewAspect)).getHeight();
            offsetXPixels = rect.left * (fittedSize.getWidth() * 1.0f / size.getWidth());
            // The half-bar height is added so the offset is measured from the view's edge rather
            // than from the image's edge.
            offsetYPixels = ((size.getHeight() - rect.bottom) * (fittedSize.getHeight() * 1.0f / size.getHeight())) + ((getViewHeight() - fittedSize.getHeight()) / 2f);
            viewWidth = getViewWidth();
        } else {
            // Otherwise the image fits to the height, and the side bars go into the X offset
            // instead.
            fittedSize = new Size((int) (getViewHeight() * imageAspect), getViewHeight());
            final float heightShare = rect.height() / (float) size.getHeight();
            final int scaledHeight = (int) (fittedSize.getHeight() * heightShare);
            scale = (float) getViewHeight() / new Size((int) (scaledHeight * viewAspect), scaledHeight).getHeight();
            offsetXPixels = ((getViewWidth() - fittedSize.getWidth()) / 2f) + rect.left * (fittedSize.getWidth() * 1.0f / size.getWidth());
            offsetYPixels = (size.getHeight() - rect.bottom) * (fittedSize.getHeight() * 1.0f / size.getHeight());
            viewWidth = getViewWidth();
        }
        // Every animator starts from the current field values, so a new call carries on from
        // wherever an earlier animation left them.
        final ValueAnimator scaleAnimator = createScaleAnimator(scaleX, scale);
        final ValueAnimator offsetXAnimator = newFloatAnimator(offsetX, computeOffsetRatio(offsetXPixels, viewWidth, scale));
        final ValueAnimator offsetYAnimator = newFloatAnimator(offsetY, computeOffsetRatio(offsetYPixels, (float) getViewHeight(), scale));
        offsetXAnimator.addUpdateListener((ValueAnimator valueAnimator) -> onOffsetXUpdate(valueAnimator));
        offsetYAnimator.addUpdateListener((ValueAnimator valueAnimator) -> onOffsetYUpdate(valueAnimator));
        final AnimatorSet animatorSet = new AnimatorSet();
        // All three run together. Starting is posted to the main looper, so the start and the
        // cancel of an earlier set happen on that thread whatever thread called this method.
        animatorSet.play(scaleAnimator).with(offsetXAnimator).with(offsetYAnimator);
        (new Handler(Looper.getMainLooper())).post(() -> startAnimatorSet(animatorSet));
    }

    /**
     * Compute the camera offset ratio relative to the view size and zoom scale.
     */
    private static float computeOffsetRatio(final float pixelOffset, final float viewSize, final float imageScale) {
        // Converts a pixel offset into a fraction of the view, weighted by s / (s - 1). For
        // example, 270 of 1080 at scale 2 gives 0.25 * 2 / 1 = 0.5. Unzoomed, the offset stays
        // at the centre, 0.5.
        if (imageScale == 1f) {
            return 0.5f;
        }
        return (pixelOffset / viewSize) * imageScale / (imageScale - 1f);
    }

    private void startAnimatorSet(AnimatorSet animatorSet) {
        // A set still running from an earlier call stops, so only the newest writes the fields.
        if (runningSet != null) {
            runningSet.cancel();
        }
        runningSet = animatorSet;
        animatorSet.start();
    }

    /**
     * The size is read from the renderer on every call, so each fit uses the surface size current
     * at that moment.
     */
    private static int getViewWidth() {
        return ExternalTextureRenderer.getWidth();
    }

    private static int getViewHeight() {
        return ExternalTextureRenderer.getHeight();
    }

    /**
     * For example, 1080 / 540 gives scale 2. The offsets are left alone, and a running set may
     * overwrite this value on its next frame.
     */
    public void setScaleRatio(final int viewSize, final int imageSize) {
        setScale((float) viewSize / imageSize);
    }

    private void setScale(final float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator follows the device settings.
        return String.format(Locale.getDefault(), "{sX=%.3f,sY=%.3f,offX=%.3f,offY=%.3f", scaleX, scaleY, offsetX, offsetY);
    }
}
