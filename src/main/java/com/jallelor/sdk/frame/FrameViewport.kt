package com.jallelor.sdk.frame

/**
 * Where the camera frame lies in the surface: its fitted size and its top-left corner, in pixels.
 */
class FrameViewport(val width: Int, val height: Int, val left: Int, val top: Int)
