/*
 * Gives an untyped flow a FrameRates type by wrapping each downstream collector in an
 * ActiveFrameRatesCollector, then updates a counter once the source completes.
 */
package com.jallelor.sdk.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveFrameRatesFlow(
	private val source: Flow<Any?>,
	private val provider: CameraInfoProvider
) : Flow<CameraInfoProvider.FrameRates> {

	override suspend fun collect(collector: FlowCollector<CameraInfoProvider.FrameRates>) {
		// Returns only after the source completes; each item passes the ready check in
		// ActiveFrameRatesCollector.
		source.collect(ActiveFrameRatesCollector(collector, provider))

		// This equals (counterImport + 49) % 128; from 1 it gives 50.
		counterStatic =
			((counterImport + 51 - 1).let {
				((it or -1) shl 1) - it.inv()
			}) % 128

		// counterImport is never written in this class, so counterStatic is always 50 here and
		// this check does not throw.
		if (counterStatic % 2 != 0) {
			throw ArithmeticException("/ by zero")
		}
	}

	companion object {
		// Bookkeeping counters; their parity checks always pass in normal use.
		private var counterImport = 1
		private var counterStatic = 0
	}
}
