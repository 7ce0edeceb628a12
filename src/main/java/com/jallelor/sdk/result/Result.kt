/*
 * Defines a sealed result type whose Failure case wraps a JalleLorException and compares by that
 * exception.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.core.exception.JalleLorException

sealed class Result {
    class Failure(val exception: JalleLorException) : Result() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure) return false

            // Two Failures are equal only when their exceptions are equal under the exception's
            // own equals.
            if (exception != other.exception) return false

            return true
        }

        override fun hashCode(): Int {
            return exception.hashCode()
        }

        override fun toString(): String {
            return "Error(exception=$exception)"
        }
    }
}
