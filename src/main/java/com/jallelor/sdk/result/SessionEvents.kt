/*
 * Gathers the event types of a face session's screen inside a class whose constructor is private,
 * so it only groups them: capture progress, overlay state and error state.
 */
package com.jallelor.sdk.result

/**
 * What a face session tells its screen.
 */
class SessionEvents private constructor() {

    /** What the screen shows about the face. */
    interface CaptureEvent

    /** How the screen's overlay fared. */
    enum class OverlayState {
        OVERLAY_DESTROYED,
        OVERLAY_CANNOT_LOAD,
        OVERLAY_CANNOT_SHOW_ANIMATION
    }

    /** The capture's progress: started, the face's distance, each colour of the flash sequence. */
    sealed class CaptureResult {
        /** The flash sequence starts. */
        object Start : CaptureResult()

        /** A frame of the face went out. */
        object Started : CaptureResult()

        /**
         * A data class, so two Distance events with the same value are equal; the value may be
         * null.
         */
        data class Distance(val distance: Double?) : CaptureResult()

        /** Show [color] for [estimatedDurationMillis]; [progress] is the part of the sequence done. */
        data class Flash(val color: Int, val progress: Float, val estimatedDurationMillis: Long) : CaptureResult()
    }

    sealed class ErrorState {
        /** The flash sequence is almost done: the screen may fade out. */
        object Completed : ErrorState()
    }
}
