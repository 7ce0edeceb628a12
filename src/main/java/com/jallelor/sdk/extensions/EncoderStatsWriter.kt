/*
 * Routes encoder events into the encoder section of the owner's data source, looked up on each
 * call. The suspend recordEncodeTimes is the method that Java's EncoderStats declares with a
 * Continuation.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.EncoderStats
import com.jallelor.sdk.utils.FrameRateStats

class EncoderStatsWriter internal constructor(private val owner: EventReporter) : EncoderStats {
    /**
     * Suspends for as long as emit does, so callers need a coroutine.
     */
    override suspend fun recordEncodeTimes(encodeTimes: FrameRateStats) =
        owner.dataSource.encoder.observeEncodeTimes().emit(encodeTimes)

    /**
     * Marks the encoder initialized only; the encode times are left untouched.
     */
    override fun onInitialized() {
        owner.dataSource.encoder.getInitialized().enable()
    }
}
