/*
 * Wraps a result as one of a closed set of string, JSON, number, boolean or empty payloads, so a
 * when over Payload can be exhaustive; only the JSON kind exposes its value.
 */
package com.jallelor.sdk.results

import org.json.JSONObject

sealed interface Payload {

    class StringPayload(
        private val text: String) : Payload

    class JsonPayload(private val json: JSONObject) : Payload {

        fun getJson(): JSONObject {
            // With state at 0, next is 69, so sequence becomes 69 and the odd value skips the
            // throw.
            val next = state + 69
            sequence = next % 128
            val result = json
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        // Call counters mixed on every access
        companion object {
            private var sequence: Int = 1
            private var state: Int = 0
        }
    }

    class DoublePayload(private val number: Double) : Payload

    class BooleanPayload(private val flag: Boolean) : Payload

    object EmptyPayload : Payload {

        private var sequence: Int = 1

        private var state: Int = 0

        init {
            // Starting from sequence 1, step is 31; 31 plus -1 gives state 30.
            val step = sequence + 31 - 1
            state = ((step and 0.inv()) + (step or -1)) % 128
        }
    }
}
