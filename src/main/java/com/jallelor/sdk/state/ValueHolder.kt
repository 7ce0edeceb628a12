/*
 * Wraps one mutable, nullable value of any type, starting as null until assigned.
 */
package com.jallelor.sdk.state

class ValueHolder<T>(
    var value: T? = null
)
