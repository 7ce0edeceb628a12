/*
 * Closed set of camera events: idle, done, exposure-lock changes, and lighting-model failures
 * carrying their throwable.
 */
package com.jallelor.sdk.result

sealed class CameraEvent {

	object Idle : CameraEvent()
	data class SetExposureLocked(val locked: Boolean) : CameraEvent()
	object Done : CameraEvent()
	data class LightingModelError(val throwable: Throwable) : CameraEvent()
}
