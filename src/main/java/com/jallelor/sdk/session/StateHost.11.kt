package com.jallelor.sdk.session

class StateHost(
    log: Log,
    events: jalleLorEvents,
) : AbstractSession(log, events) {

    companion object

    sealed class FrameData {
        /**
         * Singleton, since a frame without flash carries no data.
         */
        object FlashNone : FrameData()
        data class FlashWithColor(
            val color: Int,
            val progress: Float,
            val estimatedDurationMillis: Long,
            val fadeOutIfNeeded: Boolean,
        ) : FrameData()
    }

    sealed class GpaAction {
        /**
         * Reads the runtime subclass name, so each subclass prints its own type without
         * overriding.
         */
        override fun toString(): String = "GPAAction [${this::class.java.simpleName}]"
    }

}
