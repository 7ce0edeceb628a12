/*
 * Wraps one FacePath as a capture event; this FacePath comes from the result package, not the face
 * package's enum of the same name.
 */
package com.jallelor.sdk.gpa.view

import com.jallelor.sdk.result.FacePath
import com.jallelor.sdk.result.SessionEvents

/**
 * The genuine-presence screen's state: where the face check stands.
 */
class FaceCheckState(val path: FacePath) : SessionEvents.CaptureEvent {
    /** The face is placed and lit so that the flash sequence can start. */
    fun isReady(): Boolean = path == FacePath.READY

    override fun toString(): String = "FaceCheckState(path=$path)"
}
