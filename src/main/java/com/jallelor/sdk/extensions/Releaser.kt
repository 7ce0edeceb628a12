/*
 * Listens for stream readiness and starts the owning reporter's stream-ready timer in response.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.handlers.StreamReadyListener

class Releaser internal constructor(private val owner: EventReporter) : StreamReadyListener {
    override fun onStreamReady() {
        owner.dataSource.timings.streamReady.start()
    }
}
