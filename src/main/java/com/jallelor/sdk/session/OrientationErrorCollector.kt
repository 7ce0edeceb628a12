/*
 * Turns each collected orientation into an InvalidOptionsException, built from the controller's
 * context and a message that embeds the orientation's string form, and passes it to the
 * controller's handleError. Nothing is stored, so repeated orientations are reported repeatedly.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.core.exception.InvalidOptionsException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reports an [InvalidOptionsException] to the controller for every orientation it receives.
 */
internal class OrientationErrorCollector(private val controller: CaptureController) :
	FlowCollector<Orientation> {
	/**
	 * This does no filtering, so every value it receives, portrait included, is reported as an
	 * error. Only feed it orientations already known to be unsupported.
	 */
	override suspend fun emit(value: Orientation) {
		controller.handleError(
			InvalidOptionsException(
				controller.context,
				"Liveness Assurance is currently only supported in portrait orientation (currently: $value)"
			)
		)
	}
}
