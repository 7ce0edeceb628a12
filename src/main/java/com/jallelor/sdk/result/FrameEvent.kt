/*
 * Defines a sealed event type whose SendFrame case carries a camera frame, a supplementary flag
 * and a frame count, and compares and hashes by all three values.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.cameray.CameraFrame

internal sealed class FrameEvent  {
    class SendFrame(
        val cameraFrame : CameraFrame,
        val isSupplementary: Boolean,
        val frameCount : Int,
    ) : FrameEvent() {

        override fun toString(): String = "SendFrame(cameraFrame=$cameraFrame, isSupplementary=$isSupplementary, frameCount=$frameCount)"

        /**
         * Folds the fields with the multiplier 31, so a frame hash of 5, supplementary true and
         * count 2 gives (31*5+1)*31+2 = 4838.
         */
        override fun hashCode(): Int {
            var result = cameraFrame.hashCode()
            // The flag contributes 1 or 0, not Boolean.hashCode()
            result = 31 * result + (if (isSupplementary) 1 else 0)
            result = 31 * result + frameCount
            return result
        }

        /**
         * Compares the same three fields that hashCode uses, so equal events hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is SendFrame) {
                return false
            }
            if (cameraFrame != other.cameraFrame) {
                return false
            }
            if (isSupplementary != other.isSupplementary) {
                return false
            }
            return frameCount == other.frameCount
        }
    }
}
