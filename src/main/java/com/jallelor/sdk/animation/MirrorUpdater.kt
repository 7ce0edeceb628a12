package com.jallelor.sdk.animation

import android.graphics.PointF

internal class MirrorUpdater(private val view: FaceOverlayView) : Function1<PointF, Unit> {

    override fun invoke(pointF: PointF) = applyMirror(pointF)

    /**
     * For example, point (3, 2) offsets the track by (-3, 2) and the ring by (3, -2).
     */
    fun applyMirror(pointF: PointF) {
        // The two layers move in opposite directions, each mirrored on one axis.
        view.getTrackOffset().offset(-pointF.x, pointF.y)
        view.getRingOffset().offset(pointF.x, -pointF.y)
        view.invalidate()
    }
}
