/*
 * Converts between FacePath values and PathStatus.TargetState in both directions, pairing five
 * constants one to one so a round trip from TargetState returns the same state.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.face.FacePath

/**
 * Any FacePath constant not listed here maps to NO_TARGET.
 */
internal fun FacePath.toTargetState() = when (this) {
	FacePath.FACE_PATH -> PathStatus.TargetState.HAS_TARGET
	FacePath.NO_FACE_PATH -> PathStatus.TargetState.NO_TARGET
	FacePath.END_FACE_PATH -> PathStatus.TargetState.FINISHED
	FacePath.TOO_CLOSE_FACE_PATH -> PathStatus.TargetState.TOO_CLOSE
	FacePath.TOO_FAR_FACE_PATH -> PathStatus.TargetState.TOO_FAR
	else -> PathStatus.TargetState.NO_TARGET
}

/**
 * With no else branch, a new TargetState constant fails compilation here until it is mapped.
 */
internal fun PathStatus.TargetState.toFacePath() = when (this) {
	PathStatus.TargetState.HAS_TARGET -> FacePath.FACE_PATH
	PathStatus.TargetState.NO_TARGET -> FacePath.NO_FACE_PATH
	PathStatus.TargetState.FINISHED -> FacePath.END_FACE_PATH
	PathStatus.TargetState.TOO_CLOSE -> FacePath.TOO_CLOSE_FACE_PATH
	PathStatus.TargetState.TOO_FAR -> FacePath.TOO_FAR_FACE_PATH
}
