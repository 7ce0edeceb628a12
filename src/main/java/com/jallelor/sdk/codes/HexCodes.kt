/*
 * Turns integers into lowercase hex strings and gives subclasses overridable empty-set defaults;
 * hexSet swaps an empty set for one random code.
 */
package com.jallelor.sdk.codes

import kotlin.random.Random

abstract class HexCodes {

    open fun emptyStrings(): Set<String> {
        return emptySet()
    }

    open fun emptyStringSet(): Set<String> {
        return emptySet()
    }

    companion object {
        @JvmStatic
        fun hexSet(strings: Set<String>, mask: Int): Set<String> {
            // An empty set is replaced by a single random hex code just below the mask
            if (strings.isEmpty()) {
                // The upper bound is exclusive, so a mask of 100 yields a value from 83 to 98.
                return setOf(Integer.toHexString(Random.nextInt(mask - 17, mask - 1)))
            }
            return strings
        }

        @JvmStatic
        fun hexOf(value: Int, offset: Int): String {
            // Value 3 with offset 5 gives 65, formatted as "41".
            return Integer.toHexString(value * 20 + offset)
        }

        @JvmStatic
        fun hexOfAlt(value: Int): String {
            return hexOf(value, 0)
        }
    }
}
