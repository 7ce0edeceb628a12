package com.jallelor.sdk.utils

import kotlinx.coroutines.CoroutineScope

/**
 * A scope that its owner ends with [stop].
 */
interface StoppableCoroutineScope : CoroutineScope {
    fun stop()
}
