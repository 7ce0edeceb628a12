package com.jallelor.sdk.extensions

import com.jallelor.sdk.providers.EncoderInfo
import com.jallelor.sdk.providers.FaceDetectorInfo
import com.jallelor.sdk.services.ServiceProvider
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.sources.SessionSource
import com.jallelor.sdk.sources.TimingSource

/**
 * The constructor is internal, so only this module creates registries. Each registry owns its own
 * holders, and none are shared between instances.
 */
class ServiceRegistry internal constructor() : ServiceProvider {
    /**
     * All holders are built eagerly here and never reassigned.
     */
    private val encoderInfo = EncoderInfoHolder()
    private val faceDetectorInfo = FaceDetectorInfoHolder()
    private val timings = DataSourceHolder()
    private val cameraInfo = CameraSizeSource()
    private val frameSource = FrameFlowSource()
    private val sentBytes = AtomicSessionSource()
    private val checkpoints = CheckpointResultSource()
    private fun getFaceDetectorInfo(): FaceDetectorInfoHolder = faceDetectorInfo

    private fun getEncoderInfo(): EncoderInfoHolder = encoderInfo
    private fun getCheckpoints(): CheckpointResultSource = checkpoints
    private fun getTimings(): DataSourceHolder = timings
    private fun getFrameSource(): FrameFlowSource = frameSource
    private fun getSentBytes(): AtomicSessionSource = sentBytes
    private fun getCameraInfo(): CameraSizeSource = cameraInfo

    /**
     * Every getter returns the same holder instance for the registry's lifetime. Match by declared
     * type rather than property name: parser serves FaceDetectorInfo, and buffer serves TimingSource.
     */
    override val parser: FaceDetectorInfo
        get() = getFaceDetectorInfo()
    override val buffer: TimingSource
        get() = getTimings()
    override val writer: FrameSource
        get() = getFrameSource()
    override val reader: EncoderInfo
        get() = getEncoderInfo()
    override val channel: CameraInfo
        get() = getCameraInfo()
    override val printer: SessionSource
        get() = getSentBytes()
    override val notifier: CheckpointSource
        get() = getCheckpoints()
}
