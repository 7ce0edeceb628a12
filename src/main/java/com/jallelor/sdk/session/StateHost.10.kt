package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.gpa.view.Canny

class StateHost(
        private val hostSync: HostSync,
        private val podium: ResponseHostDuplex,
        private val sessionParams: SessionParams
) : AbstractSession() {

    companion object

    sealed class GpaState {
        /**
         * simpleName resolves to the concrete object, e.g. "GPAState [GpaStateReady]".
         */
        override fun toString(): String = "GPAState [${javaClass.simpleName}]"

        object GpaStateNone : GpaState()

        object GpaStateReady : GpaState()
    }

    sealed class FlashAction {

        class CameraFrameEvent(private val frame: CameraFrame) : FlashAction() {
            /**
             * Pins the JVM method name to getFrame.
             */
            @JvmName("getFrame")
            fun getFrame() = frame

            /**
             * Returns `true` if the specified object is equal to the current, `false` otherwise.
             */
            override fun equals(other: Any?) = when {
                this === other -> true
                // Frames are compared with their own equals, unlike ViewStateEvent, which compares
                // by reference.
                other !is CameraFrameEvent -> false
                else -> frame == other.frame
            }

            /**
             * Returns the hash code value for the object for which this method is invoked, as an [Int].
             *
             * There are no additional requirements for this function beyond those mentioned in the contract
             * for the [Any.hashCode] function in the [Any] class.
             */
            override fun hashCode() = frame.hashCode()

            override fun toString(): String = "NewFrame(frame=$frame)"
        }

        class ViewStateEvent(private val gpaViewState: Canny) : FlashAction() {
            fun getGpaViewState() = gpaViewState

            /**
             * Returns `true` if the specified object is equal to the current, `false` otherwise.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is ViewStateEvent) return false
                    // Compares the view state by reference, not by equals, so two events wrapping
                    // distinct but equal Canny objects are unequal. Identical references always
                    // share the hash code below.
                    if (gpaViewState !== other.gpaViewState) return false
                }
                return true
            }

            /**
             * Returns the hash code value for the object for which this method is invoked, as an [Int].
             *
             * There are no additional requirements for this function beyond those mentioned in the contract
             * for the [Any.hashCode] function in the [Any] class.
             */
            override fun hashCode(): Int = gpaViewState.hashCode()

            override fun toString(): String = "NewCannyUI(gpaViewState=$gpaViewState)"
        }

        /**
         * Both subclasses override this with their own field-based text.
         */
        override fun toString(): String = "GPAEvent [${javaClass.simpleName}]"
    }
}
