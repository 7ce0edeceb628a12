/*
 * Models what a session can report as a sealed hierarchy of five stateless singletons and four
 * classes that each wrap one payload. The wrapping classes compare and hash only by that payload,
 * so two instances holding equal payloads are equal. Every outcome prints its simple class name,
 * and the wrapping classes append their payload as rendered by a describe or format helper.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.CallbackHandle
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.describeError
import com.jallelor.sdk.formatValue
import com.jallelor.sdk.utils.describeCallback
import com.jallelor.sdk.utils.describeProfile

/**
 * What the streamer reports of a session. Each outcome prints as its simple class name, followed
 * by its value where it carries one.
 */
internal sealed class Outcome {

    /**
     * Reads the runtime class, so each subclass, singletons included, prints its own simple name;
     * the value-carrying outcomes extend this through super.toString().
     */
    override fun toString(): String {
        return this.javaClass.simpleName
    }

    /**
     * Singletons keep default identity equality, which is enough because each has exactly one
     * instance.
     */
    internal object Idle: Outcome()

    internal object Opened: Outcome()

    internal object TimedOut: Outcome()

    internal object Waiting: Outcome()

    internal class  SessionStarted internal constructor(
        internal val profile: SessionProfile
    ): Outcome() {

        /**
         * The class is final, so the is check accepts only SessionStarted, and it smart-casts
         * other so that its profile can be compared.
         */
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is SessionStarted -> false
                profile != other.profile -> false
                else -> true
            }
        }

        /**
         * Hashes only the profile, matching equals, so equal outcomes always produce equal hash
         * codes.
         */
        override fun hashCode(): Int {
            return profile.hashCode()

        }

        override fun toString(): String {
            // Yields the simple name, one space, then the described profile.
            return "${super.toString()} ${profile.describeProfile()}"
        }
    }

    internal object Closed: Outcome()

    internal class  Completed internal constructor(
        val data: CallbackHandle
    ): Outcome() {

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Completed -> false
                data != other.data -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            return data.hashCode()

        }

        override fun toString(): String {
            return "${super.toString()} ${data.describeCallback()}"
        }
    }

    internal class  Scored internal constructor(
        val value: Double
    ): Outcome() {

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Scored -> false
                // boxed comparison: NaN equals NaN, 0.0 differs from -0.0
                !value.equals(other.value) -> false
                else -> true
            }
        }

        /**
         * Double.hashCode agrees with the boxed equals above: NaN values hash alike, while 0.0 and
         * -0.0 hash differently.
         */
        override fun hashCode(): Int {
            return value.hashCode()
        }

        override fun toString(): String {
            return "${super.toString()} ${value.formatValue()}"
        }
    }

    internal class  Failed internal constructor(
        val error: JalleLorException
    ): Outcome() {

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Failed -> false
                // Equality here rests on whatever equals the exception type defines.
                error != other.error -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            return error.hashCode()

        }

        override fun toString(): String {
            return "${super.toString()} ${error.describeError()}"
        }
    }


}
