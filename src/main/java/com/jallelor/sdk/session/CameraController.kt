/*
 * Opens a camera session for the chosen lens and turns the session's listener callbacks into
 * coroutine flow emissions. Frames feed the frame timer, the preview stats and cameraFrames;
 * exposure, EXIF and focal-length updates become cameraCommands; errors go through
 * CameraErrorEmitter. Kotlin runs initializers in the order they are declared, so frameTimer and
 * cameraListener exist before the session is built, and the session exists before the second init
 * block reads it. Stopping waits for the session to stop before releasing the surface texture.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.animation2.FrameTimer
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.cameray.ExifData
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.cameray.CameraSession
import com.jallelor.sdk.cameray.CameraSessionFactory
import com.jallelor.sdk.cameray.CameraConfig as CameraSessionConfig
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.config.SdkConfig
import com.jallelor.sdk.core.DeviceCameraSettings
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.frames.CameraStats
import com.jallelor.sdk.result.CameraCommand
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.CameraHost
import com.jallelor.sdk.result.CameraResult
import com.jallelor.sdk.ui.ScanDetails
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.ScopeUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * coroutineContext, which defaults to Dispatchers.Main, is passed to BaseCoroutineScope and used
 * by every launch below.
 */
internal class CameraController(
    internal val appContext: Context,
    private val cameraConfigFlow:MutableStateFlow<CameraSessionConfig?>,
    private val previewSizeFlow:MutableStateFlow<Size?>,
    private val cameraEvents:SharedFlow<CameraEvent>,
    internal val cameraResults:MutableSharedFlow<CameraResult?>,
    private val cameraFrames:MutableSharedFlow<CameraFrame?>,
    private val cameraStats:CameraStats,
    private val cameraApiFlow:MutableStateFlow<CameraApi?>,
    private val surfaceTextureFlow: SharedFlow<SurfaceTexture?>,
    private val cameraCommands:MutableSharedFlow<CameraCommand?>,
    private val orientationFlow: MutableStateFlow<Orientation?>,
    options: CameraConfig.Options, scanDetails: ScanDetails, coroutineContext: CoroutineDispatcher = Dispatchers.Main
): BaseCoroutineScope(coroutineContext),
     CameraHost {

    /**
     * onPreviewStopped pauses this timer, and the next onFrame resumes it before ticking.
     */
    private val frameTimer = FrameTimer()

    /**
     * releaseSurfaceTexture releases and clears this field; forwardSurfaceTexture does not set it.
     */
    internal var surfaceTexture:SurfaceTexture? = null


    /**
     * This property must be declared before camera, because the factory receives this listener
     * during property initialization and would otherwise get null.
     */
    private val cameraListener = object:CameraSession.Listener{
        override fun onExposureLocked(locked: Boolean) {
            setExposureLock(locked)
        }

        override fun onExifData(exifData: ExifData) {
            emitExifData(exifData)
        }

        override fun onPreviewStopped() {
            frameTimer.pause()
        }

        override fun onError(e: Exception) {
            // The callback is not a suspend function, so the emitter runs in a launched coroutine.
            launch {
                CameraErrorEmitter(this@CameraController, e).emit()
            }
        }

        override fun onPreviewSize(config: CameraSessionConfig, size: Size) {
            setPreviewSize(size, config)
        }

        // Failures are only logged; nothing reaches cameraResults from here.
        override fun onFailure(reason: CameraSession.Reason, e:Exception?) {
            IPLog.e(ScopeUtils.tag(this), reason.toString())
            e?.printStackTrace()
        }

        // Each frame ticks the frame timer, whose rates go to the preview stats, then goes on.
        override fun onFrame(frame: CameraFrame?) {
            launch{
                frameTimer.resume()
                frameTimer.tick()
                cameraStats.recordFrameRates(frameTimer.stats)
                cameraFrames.emit(frame)
            }
        }
    }

    init{
        launch{
            // The collector receives both the collecting coroutine's scope and the controller.
            surfaceTextureFlow.collect(SurfaceTextureCollector(this, this@CameraController))
        }
    }

    // Front facing uses only the front lens; otherwise an external camera is preferred over the back one.
    internal val camera: CameraSession =
        CameraSessionFactory( scanDetails, cameraListener,
            DeviceCameraSettings(scanDetails),
            *if (options.facing == CameraConfig.Facing.FRONT) arrayOf(LensFacing.FRONT)
            else arrayOf(LensFacing.EXTERNAL, LensFacing.BACK)
        ).createSession(
            appContext,
            SdkConfig.defaultProvider(appContext)
        )
    /**
     * Runs only after camera exists, publishing its preview sizes, API, config and orientation to
     * the stats and the state flows before any events are collected.
     */
    init{
        with(camera){
            cameraStats.setPreviewSizes(previewSizes)
            cameraStats.setCameraApi(api)
            cameraApiFlow.value = api
            cameraConfigFlow.value = config
            orientationFlow.value = config.orientation
        }
        launch{
            cameraEvents.collect(CameraEventCollector(this@CameraController))
        }
    }

    /**
     * Returns this so calls can be chained; the command is emitted later, in its own coroutine.
     */
    fun setExposureLock(enabled: Boolean): CameraController {
        launch {
            cameraCommands.emit(CameraCommand.ExposureLockChanged(enabled))
        }
        return this
    }

    /**
     * Emits the size first and the focal-length command second, within one coroutine. For example,
     * a config whose focal length is the Int 4 becomes SetFocalLength(4.0f).
     */
    fun setPreviewSize(size: Size, config: CameraSessionConfig): CameraController {
        launch {
            ScopeUtils.track(this)
            previewSizeFlow.emit(size)
            val focalLength: Number = config.focalLength()
            cameraCommands.emit(CameraCommand.SetFocalLength(focalLength.toFloat()))
        }
        return this
    }

    fun emitExifData(exifData: ExifData) {
        launch {
            cameraCommands.emit(CameraCommand.SetExifData(exifData))
        }
    }

    override fun doStop() {
        // The texture is released only in the stop callback, so the session is not left with a
        // released texture while it is still stopping.
        camera.stop {
            releaseSurfaceTexture()
        }
    }

    /**
     * tryEmit is used because this handler cannot suspend. Whether the ErrorResult is delivered
     * depends on the buffer and subscribers of cameraResults.
     */
    override fun handleCoroutineException(context: CoroutineContext, e: Throwable) {
        cameraResults.tryEmit(
            CameraResult.ErrorResult(
                CameraException(appContext, e)
            )
        )
        super.handleCoroutineException(context, e)
    }


    /**
     * Only the session receives the surface.
     */
    internal fun forwardSurfaceTexture(surface:SurfaceTexture){
        camera.setSurfaceTexture(surface)
    }




    private fun releaseSurfaceTexture(){
        // If release throws, the method returns early and surfaceTexture stays set.
        try{
            surfaceTexture?.release()
        }catch(e:Exception){
            return
        }
        surfaceTexture = null
    }


}
