package com.jallelor.sdk.face.model

import android.graphics.RectF

/**
 * A face the detector found in a bitmap: its box in the bitmap's pixels and a measure of its size.
 */
class FaceFeature(val bounds: RectF, val landmarks: Double)
