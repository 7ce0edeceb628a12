package com.jallelor.sdk.extensions

import com.jallelor.sdk.providers.CameraController
import com.jallelor.sdk.providers.CameraPipeline
import com.jallelor.sdk.services.ServiceProvider
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.sources.SentBytesSource
import com.jallelor.sdk.sources.TimingSource

/**
 * The constructor is internal, so only this module creates registries. Each registry owns its own
 * holders, and none are shared between instances.
 */
class ServiceRegistry internal constructor() : ServiceProvider {
    /**
     * All holders are built eagerly here and never reassigned.
     */
    private val channelHolder = ChannelHolder()
    private val pipelineHolder = CameraPipelineHolder()
    private val dataSourceHolder = DataSourceHolder()
    private val previewConfigHolder = CameraSizeSource()
    private val frameSourceHolder = FrameFlowSource()
    private val codecHolder = AtomicSessionSource()
    private val resultHolder = CheckpointResultSource()
    private fun getPipelineHolder(): CameraPipelineHolder = pipelineHolder

    private fun getChannelHolder(): ChannelHolder = channelHolder
    private fun getResultHolder(): CheckpointResultSource = resultHolder
    private fun getDataSourceHolder(): DataSourceHolder = dataSourceHolder
    private fun getFrameSourceHolder(): FrameFlowSource = frameSourceHolder
    private fun getCodecHolder(): AtomicSessionSource = codecHolder
    private fun getPreviewConfigHolder(): CameraSizeSource = previewConfigHolder

    /**
     * Every getter returns the same holder instance for the registry's lifetime. Match by declared
     * type rather than property name: parser serves CameraPipeline, and buffer serves Timer.
     */
    override val parser: CameraPipeline
        get() = getPipelineHolder()
    override val buffer: TimingSource
        get() = getDataSourceHolder()
    override val writer: FrameSource
        get() = getFrameSourceHolder()
    override val reader: CameraController
        get() = getChannelHolder()
    override val channel: CameraInfo
        get() = getPreviewConfigHolder()
    override val printer: SentBytesSource
        get() = getCodecHolder()
    override val notifier: CheckpointSource
        get() = getResultHolder()
}
