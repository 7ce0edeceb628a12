/*
 * Runs a camera capture session that rebuilds its frame pipeline whenever the profile and the
 * camera configuration are both set and either one changes. Before each rebuild, it checks the
 * filter options against the profile's assurance level. Invalid options and coroutine failures are
 * not thrown; they are reported as Result.Failure on the shared results flow. Once the session is
 * started, each camera frame is passed to the current pipeline.
 */
package com.jallelor.sdk.session

import android.content.Context

import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.InvalidOptionsException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.frames.FaceDetectorStats
import com.jallelor.sdk.result.CameraCapture
import com.jallelor.sdk.result.CapturePipeline
import com.jallelor.sdk.result.Result
import com.jallelor.sdk.session.CameraConfig.NaturalFilter
import com.jallelor.sdk.session.CameraConfig.SessionSettings
import com.jallelor.sdk.session.CameraConfig.Setting
import com.jallelor.sdk.session2.CaptureBuilder
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.ScopeUtils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class CameraSession(
    private val context: Context,
    private val captureBuilder: CaptureBuilder,
    private val options: SessionSettings,
    private val profileFlow: StateFlow<SessionProfile?>,
    private val cameraFlow: StateFlow<CameraConfig?>,
    private val cameraFrames: SharedFlow<CameraFrame>,
    private val results: MutableSharedFlow<Result>,
    private val faceDetectorStats: FaceDetectorStats,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(dispatcher), CameraCapture {

    /**
     * Set by startCapture and cleared by doStop; while it is null, incoming frames are skipped.
     */
    private var processor: CapturePipeline? = null

    init {
        // Restart the session whenever the profile or the camera configuration changes
        launch {
            // combine emits nothing until both filtered flows have a value, then emits on every
            // later change of either, so each change triggers one rebuild.
            profileFlow.filterNotNull().combine(cameraFlow.filterNotNull()) { _, _ -> }.collect {
                startCapture()
            }
        }
    }

    private suspend fun startCapture() {
        when (val status = checkOptions()) {
            Status.Ok -> {}
            is Status.Failure -> {
                // tryEmit returns without suspending and can drop the failure if the flow has no
                // buffer room. Returning here skips the rebuild, so the previous pipeline stays in
                // place.
                results.tryEmit(
                    Result.Failure(
                        InvalidOptionsException(context, status.message)
                    )
                )
                return
            }
        }

        // Uses the flows' current values, which may be newer than the pair that triggered this
        // rebuild.
        captureBuilder.buildCapture(cameraFlow.value, profileFlow.value)

        processor = captureBuilder.result
    }

    private sealed class Status {
        object Ok : Status()
        class Failure(val message: String) : Status()
    }

    /**
     * The checks run in order and the first failure wins, so a NaturalFilter under Genuine
     * Presence Assurance reports the assurance message even when its setting is BLUR.
     */
    private fun checkOptions(): Status {
        val assuranceLevel = profileFlow.value?.level
        if (assuranceLevel == AssuranceLevel.GENUINE_PRESENCE_ASSURANCE) {
            if (options.filter is NaturalFilter) {
                return Status.Failure("NaturalFilter is not available for Genuine Presence Assurance")
            }
        }

        (options.filter as? NaturalFilter)?.let {
            if (it.setting == Setting.BLUR && options.exteriorEffectsDisabled) {
                return Status.Failure("Blur filter cannot be used when exterior effects are disabled")
            }
        }

        return Status.Ok
    }

    override fun start() {
        ScopeUtils.attach(this)
        faceDetectorStats.onInitialized()
        // Frames are collected for as long as this scope is active.
        launch {
            cameraFrames.collect { frame ->
                processor?.processFrame(frame)
            }
        }
    }

    override fun doStop() {
        processor?.stop()
        processor = null
    }

    override fun handleCoroutineException(
        context: CoroutineContext, exception: Throwable
    ) {
        // Exceptions of other types are wrapped so the result channel only carries JalleLorException
        // errors.
        val ex = exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception)
        // The failure is emitted before the base handler runs.
        results.tryEmit(Result.Failure(ex))
        super.handleCoroutineException(context, exception)
    }
}
