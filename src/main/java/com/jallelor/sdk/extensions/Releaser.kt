package com.jallelor.sdk.extensions

import com.jallelor.sdk.handlers.Releasable

class Releaser internal constructor(private val owner: EventReporter) : Releasable {
    /**
     * Delegates entirely to the owner's resource pool; this class keeps no state.
     */
    override fun releaseAll() {
        owner.dataSource.timings.thirdSource.start()
    }
}
