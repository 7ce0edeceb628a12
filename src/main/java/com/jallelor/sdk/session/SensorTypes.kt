/*
 * Holds a set of integer type codes; data-class equality compares set contents, ignoring order.
 */
package com.jallelor.sdk.session

internal data class SensorTypes(
    val types: Set<Int>,
)
