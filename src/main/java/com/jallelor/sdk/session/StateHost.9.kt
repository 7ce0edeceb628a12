package com.jallelor.sdk.session

import com.jallelor.sdk.analysis.FrameQualityEvaluatorLike
import com.jallelor.sdk.analysis.LumaAnalyzerLike
import com.jallelor.sdk.frames.FrameSource
import com.jallelor.sdk.frames.RetryPolicy
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.j1_2

internal class StateHost(
    private val lumaAnalyzer: LumaAnalyzerLike,
    private val quality: FrameQualityEvaluatorLike,
    private val retryPolicy: RetryPolicy,
    override val priority: Int,
    private val coroutineHandle: j1_2,
) : BaseState() {

    private val attemptCounter = AtomicInteger()

    /**
     * Must be assigned before doStop runs; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flashHandler: FrameSource

    override fun doStop() {
        // An exception here skips stopping both analyzers below.
        flashHandler.release()
        lumaAnalyzer.stop()
        quality.stop()
    }
}
