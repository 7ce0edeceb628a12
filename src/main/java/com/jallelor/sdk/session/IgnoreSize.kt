/*
 * Supplies a suspend callback for size updates that returns at once and keeps nothing.
 */
package com.jallelor.sdk.session

import android.util.Size

internal class IgnoreSize : suspend (Unit, Size) -> Unit {

    /**
     * Ignores every size change.
     */
    override suspend fun invoke(unit: Unit, size: Size) {
        // No-op for this flow
    }
}
