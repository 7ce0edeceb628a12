package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraFrame

/**
 * Holds the GpaAction types that describe which kind of frame processing to run.
 */
class StateHost : AbstractSession() {

    // Frame-processing actions with value equality, hashing and string forms.
    sealed class GpaAction {

        class ProcessFlashingFrame : GpaAction {
            /**
             * Assigned once in the constructor and never reassigned, so the hash stays stable
             * while an action is used as a map key or set entry.
             */
            private val frame: CameraFrame

            constructor(frame: CameraFrame) : super() {
                this.frame = frame
            }

            /**
             * Checks reference identity first, then the exact class, then the frame.
             */
            override fun equals(other: Any?): Boolean {
                val i = XorKt
                val i1 = (((i xor 0xd) or (i and 0xd)) shl 1) - ((0xd and i.inv()) or (i and 0xd.inv()))
                val i2 = i1 % 128
                reinterpretKt = i2
                if (i1 % 2 != 0) {
                    19 / 0
                }
                if (this === other) {
                    val i3 = ((i2 xor 0x51) or (i2 and 0x51)) shl 1
                    val i4 = -((0x51 and i2.inv()) or (i2 and 0x51.inv()))
                    val i5 = (i3 and i4) + (i4 or i3)
                    XorKt = i5 % 128
                    i5 % 2
                    val i7 = (i2 and 0x13.inv()) or (i2.inv() and 0x13)
                    val i8 = -(-((i2 and 0x13) shl 1))
                    val i9 = (i7 and i8) + (i7 or i8)
                    XorKt = i9 % 128
                    if (i9 % 2 != 0) {
                        return true
                    }
                    throw NullPointerException()
                }
                // A null argument lands here too, because `is` is false for null. A
                // ProcessCannyFrame holding the same frame also lands here, since the check names
                // this class only.
                if (other !is ProcessFlashingFrame) {
                    val i3 = (i and 0xb.inv()) or (i.inv() and 0xb)
                    val i4 = (i and 0xb) shl 1
                    val i5 = (i3 xor i4) + ((i3 and i4) shl 1)
                    reinterpretKt = i5 % 128
                    i5 % 2
                    val i7 = i and 0x47
                    val i8 = i7 + ((i xor 0x47) or i7)
                    reinterpretKt = i8 % 128
                    i8 % 2
                    return false
                }
                // Relies on CameraFrame's own equals, so whether two actions match follows that
                // type's definition of equality.
                if (frame != other.frame) {
                    val i3 = XorKt
                    val i4 = i3 and 0x1b
                    val i5 = (i3 or 0x1b) and i4.inv()
                    val i6 = i4 shl 1
                    val i7 = (i5 and i6) + (i5 or i6)
                    val i8 = i7 % 128
                    reinterpretKt = i8
                    i7 % 2
                    val i10 = i8 + 126
                    val i11 = (i10 and 0.inv()) + (i10 or -1)
                    XorKt = i11 % 128
                    i11 % 2
                    return false
                }
                val i3 = XorKt
                val i4 = i3 and 0x3d
                val i5 = (i3 xor 0x3d) or i4
                val i6 = (i4 and i5) + (i5 or i4)
                reinterpretKt = i6 % 128
                i6 % 2
                return true
            }

            /**
             * Kept in step with equals: both depend on the frame alone, so equal actions hash
             * alike.
             */
            override fun hashCode(): Int {
                val i = reinterpretKt + 49 - 1
                val i1 = (i and 0.inv()) + (i or -1)
                XorKt = i1 % 128
                if (i1 % 2 != 0) {
                    val hashCode = frame.hashCode()
                    val i2 = XorKt
                    val i3 = i2 and 0x65
                    val i4 = ((i2 or 0x65) and i3.inv()) - (-(-(i3 shl 1))).inv() - 1
                    reinterpretKt = i4 % 128
                    i4 % 2
                    return hashCode
                }
                frame.hashCode()
                throw NullPointerException()
            }

            fun getFrame(): CameraFrame {
                val i = reinterpretKt
                val i1 = i and 0x23
                val i2 = i or 0x23
                val i3 = (i1 and i2) + (i1 or i2)
                XorKt = i3 % 128
                i3 % 2
                val frame = this.frame
                val i5 = ((i or 0x13) shl 1) - (-(i xor 0x13)).inv() - 1
                XorKt = i5 % 128
                i5 % 2
                return frame
            }

            /**
             * Produces text such as "ProcessFlashingFrame(frame=" followed by the frame's own
             * string form and ")".
             */
            override fun toString(): String {
                val s = StringBuilder("ProcessFlashingFrame(frame=").append(frame).append(')').toString()
                val i = XorKt
                val i1 = i and 0x2d
                val i2 = (i xor 0x2d) or i1
                val i3 = (i1 and i2) + (i2 or i1)
                reinterpretKt = i3 % 128
                i3 % 2
                return s
            }

            /**
             * Shared by every instance of the class rather than held per object. Each method
             * overwrites one of them with a value taken modulo 128, so both stay within -127..127.
             * They start at 1 and 0.
             */
            companion object {
                private var XorKt = 1
                private var reinterpretKt = 0
            }
        }

        /**
         * Same shape as ProcessFlashingFrame, but it is a separate class, so it never equals a
         * flashing action holding the same frame.
         */
        class ProcessCannyFrame : GpaAction {
            private val frame: CameraFrame

            constructor(frame: CameraFrame) : super() {
                this.frame = frame
            }

            override fun equals(other: Any?): Boolean {
                val i = reinterpretKt
                val i1 = i and 0x77
                val i2 = (i or 0x77) and i1.inv()
                val i3 = -(-(i1 shl 1))
                val i4 = (i2 and i3) + (i2 or i3)
                val i5 = i4 % 128
                XorKt = i5
                i4 % 2
                if (this === other) {
                    val i7 = (i5 and 0x7d.inv()) or (i5.inv() and 0x7d)
                    val i8 = -(-((i5 and 0x7d) shl 1))
                    val i9 = (i7 and i8) + (i7 or i8)
                    reinterpretKt = i9 % 128
                    i9 % 2
                    return true
                }
                // Null and every other GpaAction subclass fall into this branch.
                if (other !is ProcessCannyFrame) {
                    val i7 = i5 and 0x57
                    val i8 = -(-((i5 xor 0x57) or i7))
                    val i9 = (i7 xor i8) + ((i7 and i8) shl 1)
                    reinterpretKt = i9 % 128
                    i9 % 2
                    val i11 = (i5 xor 0x48) + ((i5 and 0x48) shl 1)
                    val i12 = ((i11 or -1) shl 1) - i11.inv()
                    reinterpretKt = i12 % 128
                    i12 % 2
                    return false
                }
                // Uses CameraFrame's equals, matching what hashCode reads.
                if (frame == other.frame) {
                    val i7 = XorKt
                    val i8 = i7 and 0x2d
                    val i9 = -(-((i7 xor 0x2d) or i8))
                    val i10 = ((i8 or i9) shl 1) - (i9 xor i8)
                    reinterpretKt = i10 % 128
                    i10 % 2
                    return true
                }
                val i7 = reinterpretKt
                val i8 = i7 xor 0xf
                val i9 = ((i7 and 0xf) or i8) shl 1
                val i10 = -i8
                val i11 = (i9 and i10) + (i9 or i10)
                val i12 = i11 % 128
                XorKt = i12
                i11 % 2
                val i14 = (i12 xor 0x3d) + ((i12 and 0x3d) shl 1)
                reinterpretKt = i14 % 128
                if (i14 % 2 != 0) {
                    89 / 0
                    return false
                }
                return false
            }

            override fun hashCode(): Int {
                val i = reinterpretKt
                val i1 = i and 0x63
                val i2 = ((i xor 0x63) or i1) shl 1
                val i3 = -((i or 0x63) and i1.inv())
                val i4 = (i2 and i3) + (i3 or i2)
                XorKt = i4 % 128
                if (i4 % 2 != 0) {
                    return frame.hashCode()
                }
                frame.hashCode()
                throw NullPointerException()
            }

            fun getFrame(): CameraFrame {
                val i = reinterpretKt
                val i1 = (i and 0x58) + (i or 0x58) + 0 - 1
                XorKt = i1 % 128
                i1 % 2
                val frame = this.frame
                val i3 = i xor 5
                val i4 = -(-((i and 5) shl 1))
                val i5 = ((i3 or i4) shl 1) - (i4 xor i3)
                XorKt = i5 % 128
                i5 % 2
                return frame
            }

            /**
             * Produces text such as "ProcessCannyFrame(frame=" followed by the frame's string form
             * and ")".
             */
            override fun toString(): String {
                val s = StringBuilder("ProcessCannyFrame(frame=").append(frame).append(')').toString()
                val i = XorKt
                val i1 = ((i and 0xd.inv()) or (i.inv() and 0xd)) - ((i and 0xd) shl 1).inv() - 1
                reinterpretKt = i1 % 128
                if (i1 % 2 != 0) {
                    44 / 0
                    return s
                }
                return s
            }

            /**
             * Class-wide like the counters above, and shared by all ProcessCannyFrame instances.
             */
            companion object {
                private var XorKt = 1
                private var reinterpretKt = 0
            }
        }
    }
}
