/*
 * Compares two optional doubles with Kotlin's null-safe equality.
 */
package com.jallelor.sdk.utils

object MathUtils {
    /**
     * Whether two optional values are equal: both missing, or both present and the same.
     */
    @JvmStatic
    fun areEqual(first: Double?, second: Double?): Boolean = first == second
}
