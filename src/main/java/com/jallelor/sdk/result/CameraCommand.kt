package com.jallelor.sdk.result

import com.jallelor.sdk.cameray.ExifData

/**
 * Command describing a change to the camera's settings.
 */
sealed class CameraCommand {
    /**
     * EXIF data travels as an ExifData, not raw values.
     */
    data class SetExifData(val exifData: ExifData) : CameraCommand()
    data class ExposureLockChanged(val isLocked: Boolean) : CameraCommand()
    /**
     * No range check is applied to the focal length.
     */
    data class SetFocalLength(val focalLength: Float) : CameraCommand()
}
