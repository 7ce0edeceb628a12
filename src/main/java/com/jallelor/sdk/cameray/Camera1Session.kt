/*
 * Runs the framework camera for one lens. Construction opens it, sets the chosen preview size,
 * NV21 format and zoom, and fixes the reported config; setSurfaceTexture restarts preview into a
 * texture and passes frames to the listener, and stop releases the camera, which cannot be used
 * after that.
 */
package com.jallelor.sdk.cameray

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Size

/**
 * A session on the framework camera (android.hardware.Camera), opened by index: NV21 preview
 * frames of the chosen size are handed on as [YuvFrame]s.
 */
class Camera1Session(
    index: Int,
    precapture: Boolean,
    facing: LensFacing,
    listener: Listener,
    sizeSelector: CameraSizeSelector,
    cameraSettings: CameraSettings,
) : CameraSession(listener) {

    /**
     * Opening happens during construction, so a failure makes the constructor throw
     * CameraException with CAMERA_ERROR.
     */
    private val camera: Camera = try {
        Camera.open(index)
    } catch (e: RuntimeException) {
        throw CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, e.message)
    }

    override val api = CameraApi.CAMERA1
    override val previewSizes: List<Size>
    override val config: CameraConfig
    private val size: Size

    init {
        val info = Camera.CameraInfo().also { Camera.getCameraInfo(index, it) }
        val params = camera.parameters
        previewSizes = params.supportedPreviewSizes.map { Size(it.width, it.height) }
        size = sizeSelector.selectSize(previewSizes)
        params.setPreviewSize(size.width, size.height)
        params.previewFormat = ImageFormat.NV21
        // Zoom ratios are in hundredths and ascending, so a last ratio of 400 gives a maximum zoom
        // of 4.
        val maxZoom = if (params.isZoomSupported) params.zoomRatios.last() / 100f else 1f
        if (params.isZoomSupported) {
            params.zoom = cameraSettings.getZoomIndex(api, maxZoom, params.zoomRatios)
        }
        // The parameters object is a copy, so nothing takes effect until it is set back here.
        camera.parameters = params
        // The screen is held upright, so the image is turned as a portrait Camera2 one is.
        config = Config(facing, Orientation.fromDegrees(info.orientation + 270), maxZoom,
            params.get("focal-length")?.toFloatOrNull() ?: 0f)
        camera.setErrorCallback { error, _ ->
            listener.onError(CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "Camera error $error"))
        }
    }

    override fun setSurfaceTexture(surface: SurfaceTexture) {
        try {
            // Preview stops before the texture changes, so a second call can swap textures on a
            // running camera.
            camera.stopPreview()
            listener.onPreviewStopped()
            camera.setPreviewTexture(surface)
            camera.setPreviewCallbackWithBuffer { data, cam ->
                // The buffer goes back to the camera, so the frame keeps a copy.
                listener.onFrame(YuvFrame(size.width, size.height, data.clone()))
                // Handing the buffer back re-queues it; with a single buffer, frames that arrive
                // before its return are dropped.
                cam.addCallbackBuffer(data)
            }
            // NV21 takes 12 bits per pixel, so 640 x 480 needs 460800 bytes.
            camera.addCallbackBuffer(ByteArray(size.width * size.height * 3 / 2))
            camera.startPreview()
            listener.onPreviewSize(config, size)
        } catch (e: Exception) {
            listener.onFailure(Reason.PREVIEW_FAILED, e)
        }
    }

    override fun setExposureLocked(locked: Boolean) {
        val params = camera.parameters
        // Locks the device cannot do are skipped, yet the listener still hears the requested
        // value.
        if (params.isAutoExposureLockSupported) params.autoExposureLock = locked
        if (params.isAutoWhiteBalanceLockSupported) params.autoWhiteBalanceLock = locked
        camera.parameters = params
        listener.onExposureLocked(locked)
    }

    /**
     * The framework camera has no exposure precapture.
     */
    override fun onDone() {
    }

    override fun stop(onStopped: () -> Unit) {
        // The callback is cleared first so no frame arrives while the camera shuts down.
        camera.setPreviewCallbackWithBuffer(null)
        camera.stopPreview()
        listener.onPreviewStopped()
        camera.release()
        onStopped()
    }

    /**
     * Holds values fixed at construction; focal length is 0 when the camera's focal-length
     * parameter is absent or not a number.
     */
    private class Config(
        private val facing: LensFacing,
        private val orientation: Orientation,
        private val maxZoom: Float,
        private val focalLength: Float,
    ) : CameraConfig {
        override fun getMaxZoom() = maxZoom
        override fun getOrientation() = orientation
        override fun getLensFacing() = facing
        override fun focalLength() = focalLength
    }
}
