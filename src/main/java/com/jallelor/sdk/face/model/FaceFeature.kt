package com.jallelor.sdk.face.model

import android.graphics.RectF

/**
 * A face found in a bitmap: its box in the bitmap's pixels, and its size as the box's share of the
 * bitmap's width.
 */
class FaceFeature(val bounds: RectF, val size: Double)
