package com.jallelor.sdk.privateinfo

import com.jallelor.sdk.extensions.CancelState
import com.jallelor.sdk.state.ValueHolder

/**
 * Supported in every cancel state unless the caller narrows the set.
 */
abstract class TypedInfo<T>(
    name: String,
    val provider: ValueHolder<T>,
    supportedCancelStates: Set<CancelState> = CancelState.values().toSet()

) : JsonReportable(name, supportedCancelStates)
