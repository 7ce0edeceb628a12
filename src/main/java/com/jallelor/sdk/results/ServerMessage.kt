/*
 * Wraps values that come from the server in four message kinds plus Unknown, and each kind reads
 * its stored value back through a getter. Every getter also updates two counters kept in its
 * class's companion, so all instances of that class share them. Some getters throw when a counter
 * has the wrong parity. Starting from sequence 1 and state 0, the updates shown keep sequence odd
 * and state even, so the values come back unchanged in any call order.
 */
package com.jallelor.sdk.results

sealed interface ServerMessage {
    class StringValue(private val text: String) : ServerMessage {
        fun getText(): String {
            val seed = sequence
            val masked = seed and 0x69
            // sequence stays 1, so state is set to 106 and then 18. text is returned unchanged.
            state = (masked + ((seed xor 0x69) or masked)) % 128
            val result = text
            val mixed = seed xor 0x11
            val shifted = ((seed and 0x11) or mixed) shl 1
            val negated = -mixed
            state = ((shifted xor negated) + ((shifted and negated) shl 1)) % 128
            return result
        }

        // Call counters mixed on every access
        companion object {
            private var sequence: Int = 1
            private var state: Int = 0
        }
    }

    class IntValue(private val value: Int) : ServerMessage {
        fun getValue(): Int {
            val seed = sequence
            // sum works out to sequence + 72, which is 73, and next below works out to sum minus
            // 1.
            val sum = (seed xor 0x48) + ((seed and 0x48) shl 1)
            // sequence stays 1 here, so next is always 72, which is even, and nothing is thrown.
            val next = sum.inv() + ((sum and 0.inv()) shl 1)
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

        // Call counters mixed on every access
        companion object {
            private var sequence: Int = 1
            private var state: Int = 0
        }
    }

    class LabeledFlag(
        private val numberValue: Int,
        private val flagValue: Boolean, private val labelValue: String
    ) : ServerMessage {

        val isFlag: Boolean
            get() {
                val seed = sequence
                // State is first set to sequence + 89 (90 when sequence is 1) and is then replaced
                // by next further down.
                state = (seed + 91 - 1 - 1) % 128
                val result = flagValue
                val doubled = (seed or 0x19) shl 1
                val negated = -(seed xor 0x19)
                // next equals sequence + 25, so this throws only for an even sequence. number and
                // label keep sequence odd; a sequence of 1 gives 26.
                val next = (doubled and negated) + (negated or doubled)
                state = next % 128
                if (next % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return result
            }

        val number: Int
            get() {
                val step = sequence + 94 - 1
                val low = step % 128
                state = low
                val result = numberValue
                val common = low and 0x4b
                // next equals low + 75, and low is (sequence + 93) % 128. An odd sequence makes
                // next odd, so there is no throw. For example, 1 gives 94, then 169, which stores
                // sequence 41.
                val next = ((low or 0x4b) and common.inv()) + (common shl 1)
                // Storing an odd next keeps sequence odd, and both isFlag and this getter need an
                // odd sequence.
                sequence = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return result
            }

        val label: String
            get() {
                val seed = state
                val common = seed and 0x75
                // This works out to state + 117 (mod 128) and is overwritten by the sum below
                // before anything reads it.
                sequence = (common - ((seed xor 0x75) or common).inv() - 1) % 128
                val result = labelValue
                // sum equals state + 59. isFlag and number only leave state even, so sum is odd
                // and the throw is not reached. For example, state 0 sets sequence to 59.
                val sum = ((seed and 0x3b.inv()) or (seed.inv() and 0x3b)) + ((seed and 0x3b) shl 1)
                // With an even state, sequence is left odd, which isFlag and number need.
                sequence = sum % 128
                if (sum % 2 == 0) {
                    throw NullPointerException()
                }
                return result
            }

        // Call counters mixed on every access
        companion object {
            private var sequence: Int = 1
            private var state: Int = 0
        }
    }

    class Reply(private val number: Int, private val body: Payload, private val id: Int) : ServerMessage {
        val payload: Payload get() {
            val seed = state
            val flipped = (seed and 0xb.inv()) or (seed.inv() and 0xb)
            val carry = (seed and 0xb) shl 1
            // sum equals state + 11. State 0 gives sequence 11, then state 58. This getter and
            // requestId keep state even, so next stays even and nothing is thrown.
            val sum = (flipped xor carry) + ((carry and flipped) shl 1)
            val low = sum % 128
            // Sequence becomes state + 11, which is odd when state is even, so requestId later
            // leaves state even.
            sequence = low
            val result = body
            val next = low + 47
            // Overall, state moves by 58 (11 + 47), so it keeps its parity.
            state = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        val requestId: Int get() {
            val seed = sequence
            val merged = seed or 0x71
            // This first value is sequence + 113 (mod 128); it is replaced by next two lines
            // below.
            state = ((merged shl 1) - (merged and (seed and 0x71).inv())) % 128
            val result = id
            val sum = ((seed or 0x14) shl 1) - (seed xor 0x14)
            // next equals sum - 1, so state becomes sequence + 19. An odd sequence leaves state
            // even; for example, 1 gives 20.
            val next = sum.inv() + ((sum and 0.inv()) shl 1)
            state = next % 128
            return result
        }

        // Call counters mixed on every access
        companion object {
            private var sequence: Int = 1
            private var state: Int = 0
        }
    }

    object Unknown : ServerMessage {

        /**
         * Only the init block below writes Unknown's counters.
         */
        private var sequence: Int = 1
        private var state: Int = 0

        init {
            val seed = state
            val flipped = (seed and 5.inv()) or (seed.inv() and 5)
            val carry = (seed and 5) shl 1
            // The result equals state + 5, so sequence starts at 5.
            sequence = ((flipped xor carry) + ((carry and flipped) shl 1)) % 128
        }
    }
}
