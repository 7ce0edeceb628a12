package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.Orientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] of [Orientation]s where only non-null, non-portrait orientations are published to
 * downstream collectors.
 */
internal class NonPortraitOrientationFlow(
	private val upstream: Flow<@JvmSuppressWildcards Orientation?>,
) : Flow<@JvmSuppressWildcards Orientation> {
	/**
	 * Each collect call starts its own upstream collection. The wrapper ensures that nulls and
	 * portrait orientations never reach the given collector.
	 */
	override suspend fun collect(collector: FlowCollector<Orientation>) =
		upstream.collect(NonPortraitOrientationCollector(collector))
}
