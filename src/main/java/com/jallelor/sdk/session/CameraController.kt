package com.jallelor.sdk.session

import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.result.CameraCommand
import com.jallelor.sdk.utils.ScopeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class CameraController(private val scope: CoroutineScope) {

    /**
     * No replay or buffer: with no collector an emitted value is lost, otherwise emit suspends
     * until each collector takes it.
     */
    private val previewSizeFlow = MutableSharedFlow<Size>()

    private val frameChannel = MutableSharedFlow<CameraCommand>()

    /**
     * Returns at once; the emit runs later in scope.
     */
    fun setExposureLock(enabled: Boolean): CameraController {
        scope.launch {
            frameChannel.emit(CameraCommand.ExposureLockChanged(enabled))
        }
        return this
    }

    fun setPreviewSize(size: Size, cameraCalibration: CameraConfig): CameraController {
        scope.launch {
            ScopeUtils.track(this)
            previewSizeFlow.emit(size)
            val focalLength: Number = cameraCalibration.focalLength()
            frameChannel.emit(CameraCommand.SetFocalLength(focalLength.toFloat()))
        }
        return this
    }
}
