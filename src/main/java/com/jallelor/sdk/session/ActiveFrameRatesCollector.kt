/*
 * Passes each FrameRates value on to the wrapped collector only while the provider is ready, and
 * updates two counters, shared by every instance, on each value.
 */
package com.jallelor.sdk.session

import kotlinx.coroutines.flow.FlowCollector

class ActiveFrameRatesCollector(
	private val collector: FlowCollector<CameraInfoProvider.FrameRates>,
	private val provider: CameraInfoProvider
) : FlowCollector<Any?> {

	override suspend fun emit(value: Any?) {
		// This equals (counterImport + 95) % 128; from 1 it gives 96.
		counterStatic = run {
			val a = counterImport
			val low = a and 95
			val high = (a xor 95) or low
			(low and high) + (low or high)
		} % 128

		// Any value that is not FrameRates fails with ClassCastException.
		val frameRates = value as CameraInfoProvider.FrameRates
		// Values arriving while the provider is not ready are dropped, not buffered.
		val result = if (provider.isReady) 43 else 12

		if (result == 43) {
			// counterImport becomes counterStatic + 27, so from 1 it reaches 123; it changes only
			// for values that are passed on.
			counterImport = (counterStatic.let {
				val m = 27
				(it and m.inv() or (it.inv() and m)) + ((it and m) shl 1)
			}) % 128

			collector.emit(frameRates)
		}

		// counterStatic ends as counterImport + 123 (mod 128), which is 118 after the first
		// forwarded value.
		counterStatic = counterImport.let {
			val known = 123
			(it xor known) + ((it and known) shl 1)
		} % 128
	}

	companion object {
		// Bookkeeping counters; their parity checks always pass in normal use.
		private var counterImport = 1
		private var counterStatic = 0
	}
}
