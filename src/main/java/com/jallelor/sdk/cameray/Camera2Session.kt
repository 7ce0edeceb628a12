package com.jallelor.sdk.cameray

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface

/**
 * A session on a Camera2 camera, opened by id: the preview goes to the SurfaceTexture and to a
 * YUV_420_888 ImageReader, whose images are handed on as [YuvImageConverter] frames.
 */
@SuppressLint("MissingPermission")
class Camera2Session(
    context: Context,
    private val precapture: Boolean,
    id: String,
    facing: LensFacing,
    listener: Listener,
    sizeSelector: CameraSizeSelector,
    private val cameraSettings: CameraSettings,
) : CameraSession(listener) {

    private val thread = HandlerThread("camera2").apply { start() }
    private val handler = Handler(thread.looper)
    private val camera2Config: Camera2Config
    private val reader: ImageReader
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var request: MeteringRequestBuilder? = null
    private var surface: SurfaceTexture? = null
    private var targets: List<Surface> = emptyList()

    override val api = CameraApi.CAMERA2
    override val previewSizes: List<Size>
    override val config: CameraConfig

    init {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val characteristics = manager.getCameraCharacteristics(id)
        // The screen is held upright.
        camera2Config = Camera2Config(id, true, facing, characteristics,
            characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM), sizeSelector)
        previewSizes = camera2Config.outputSizes
        config = camera2Config
        val size = camera2Config.selectedSize
        reader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2)
        reader.setOnImageAvailableListener({
            it.acquireLatestImage()?.use { image -> listener.onFrame(YuvImageConverter(image)) }
        }, handler)
        manager.openCamera(id, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                device = camera
                startPreview()
            }

            override fun onDisconnected(camera: CameraDevice) {
                camera.close()
                listener.onFailure(Reason.DISCONNECTED, null)
            }

            override fun onError(camera: CameraDevice, error: Int) {
                camera.close()
                listener.onError(CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "Camera error $error"))
            }
        }, handler)
    }

    override fun setSurfaceTexture(surface: SurfaceTexture) {
        handler.post {
            this.surface = surface
            startPreview()
        }
    }

    /**
     * Runs on the camera thread once both the camera and a texture are there.
     */
    private fun startPreview() {
        val camera = device ?: return
        val texture = surface ?: return
        session?.close()
        listener.onPreviewStopped()
        val size = camera2Config.selectedSize
        texture.setDefaultBufferSize(size.width, size.height)
        val surfaces = listOf(Surface(texture), reader.surface)
        targets = surfaces
        try {
            camera.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(captureSession: CameraCaptureSession) {
                    session = captureSession
                    request = MeteringRequestBuilder(camera, camera2Config, surfaces, cameraSettings, RectF(0f, 0f, 1f, 1f))
                    repeat()
                    listener.onPreviewSize(config, size)
                }

                override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                    listener.onFailure(Reason.CONFIGURE_FAILED, null)
                }
            }, handler)
        } catch (e: Exception) {
            listener.onFailure(Reason.PREVIEW_FAILED, e)
        }
    }

    private fun repeat() {
        try {
            session?.setRepeatingRequest(request?.build() ?: return, null, handler)
        } catch (e: Exception) {
            listener.onFailure(Reason.PREVIEW_FAILED, e)
        }
    }

    override fun setExposureLocked(locked: Boolean) {
        handler.post {
            request?.setAeAwbLock(locked)
            repeat()
            listener.onExposureLocked(locked)
        }
    }

    override fun onDone() {
        if (!precapture) return
        handler.post {
            val camera = device ?: return@post
            try {
                // One request with the precapture trigger; the repeating one goes on as it was.
                val trigger = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                    targets.forEach { addTarget(it) }
                    set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START)
                }.build()
                session?.capture(trigger, null, handler)
            } catch (e: Exception) {
                listener.onFailure(Reason.PREVIEW_FAILED, e)
            }
        }
    }

    override fun stop(onStopped: () -> Unit) {
        handler.post {
            session?.close()
            device?.close()
            reader.close()
            listener.onPreviewStopped()
            thread.quitSafely()
            onStopped()
        }
    }
}
