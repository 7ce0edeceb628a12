package com.jallelor.sdk.session

import android.util.Size
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function3

internal class SizeChangeHandler : Function3<Unit, Size, Continuation<Unit>?, Unit> {

    /**
     * Ignores every size change and never touches the continuation.
     */
    override fun invoke(unit: Unit, size: Size, continuation: Continuation<Unit>?) {
        // No-op for this flow
    }
}
