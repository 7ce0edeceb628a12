package com.jallelor.sdk.result

import com.jallelor.sdk.cameray.CameraCallback

/**
 * Command describing a change to the camera's settings.
 */
sealed class CameraCommand {
    /**
     * EXIF data travels as a CameraCallback, not raw values.
     */
    data class SetExifData(val exifData: CameraCallback) : CameraCommand()
    data class ExposureLockChanged(val isLocked: Boolean) : CameraCommand()
    /**
     * No range check is applied to the focal length.
     */
    data class SetFocalLength(val focalLength: Float) : CameraCommand()
}
