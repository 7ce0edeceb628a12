/*
 * A coroutine scope with a single stop call that ends its work.
 */
package com.jallelor.sdk.utils

import kotlinx.coroutines.CoroutineScope

/**
 * A scope its owner can stop.
 */
interface StoppableCoroutineScope : CoroutineScope {
    fun stop()
}
