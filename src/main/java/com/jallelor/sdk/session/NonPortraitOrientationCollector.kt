/*
 * Adapts a collector of non-null orientations so it can collect a nullable orientation stream,
 * handing on only values that are present and not portrait, in arrival order.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.Orientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Like [FlowCollector], except only non-null, non-portrait orientations get published on to the
 * downstream flow.
 */
internal class NonPortraitOrientationCollector(private val downstream: FlowCollector<@JvmSuppressWildcards Orientation>) :
	FlowCollector<@JvmSuppressWildcards Orientation?> {
	override suspend fun emit(value: Orientation?) {
		// Null readings and portrait orientations are silently dropped. Repeated non-portrait
		// values are each passed on unchanged.
		if (value != null && !value.isPortrait()) downstream.emit(value)
	}
}
