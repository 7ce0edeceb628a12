package com.jallelor.sdk.cameray

import android.graphics.SurfaceTexture
import android.util.Size

/**
 * An open camera: it shows its preview on the SurfaceTexture it is given and tells its listener of
 * each frame, of the preview size it chose, of exposure lock changes and of failures.
 */
abstract class CameraSession(protected val listener: Listener) {

    /**
     * The camera session's listener; it may be called on the camera's threads.
     */
    interface Listener {
        fun onExposureLocked(locked: Boolean)
        fun onExifData(exifData: ExifData)
        fun onPreviewStopped()
        fun onError(e: Exception)
        fun onPreviewSize(config: CameraConfig, size: Size)
        fun onFailure(reason: Reason, e: Exception?)
        fun onFrame(frame: CameraFrame?)
    }

    /**
     * Why the preview could not start or went on no longer.
     */
    enum class Reason {
        OPEN_FAILED,
        DISCONNECTED,
        CONFIGURE_FAILED,
        PREVIEW_FAILED
    }

    abstract val previewSizes: List<Size>
    abstract val api: CameraApi
    abstract val config: CameraConfig

    /**
     * Shows the preview on the texture, replacing any earlier one, and starts the frames.
     */
    abstract fun setSurfaceTexture(surface: SurfaceTexture)

    /**
     * Locks or unlocks auto exposure and white balance; the listener is told the new state.
     */
    abstract fun setExposureLocked(locked: Boolean)

    /**
     * Metering has settled on what the session shows: where the camera can, it runs its
     * exposure precapture once.
     */
    abstract fun onDone()

    /**
     * Back to plain preview: exposure adjusts freely again.
     */
    fun onIdle() = setExposureLocked(false)

    /**
     * Stops the preview and closes the camera, then calls [onStopped].
     */
    abstract fun stop(onStopped: () -> Unit)
}
