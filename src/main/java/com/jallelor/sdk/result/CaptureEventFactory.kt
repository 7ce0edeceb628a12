/*
 * Maps a face path to the screen's face-check state, creating a new object on each call.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.gpa.view.FaceCheckState

/**
 * The screen's view of a face check's path.
 */
object CaptureEventFactory {
    fun create(path: FacePath): FaceCheckState = FaceCheckState(path)
}
