/*
 * Debounces the face or no-face signal frame by frame.
 */
package com.jallelor.sdk.utils

/**
 * Holds back a change between frames with and without a face until it has lasted: a missing face
 * counts once [from] frames in a row had none, a face once [to] frames in a row had one.
 */
class FrameGate(private val from: Int, private val to: Int) {
    private var faceMissing = false
    private var run = 0

    fun shouldSkip(faceMissing: Boolean): Boolean {
        // e.g. from = 3: missing, missing gives run 2 and skips; a third missing frame gives 3 and
        // passes; one face frame restarts the run at 1.
        run = if (faceMissing == this.faceMissing) run + 1 else 1
        this.faceMissing = faceMissing
        return run < if (faceMissing) from else to
    }
}
