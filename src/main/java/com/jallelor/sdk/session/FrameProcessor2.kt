package com.jallelor.sdk.session

import android.graphics.Bitmap
import android.graphics.RectF
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.face.FacePath
import com.jallelor.sdk.result.FrameAnalyzer
import com.jallelor.sdk.frames.ResultSink
import com.jallelor.sdk.state.HoldCheckpointData
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.BitmapUtils
import com.jallelor.sdk.utils.ImageMetrics
import com.jallelor.sdk.utils.ScopeUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FrameProcessor2(private val resultChannel: MutableSharedFlow<FrameData>, private val sink: ResultSink) : BaseCoroutineScope(), FrameAnalyzer {

    private val frameTracker = StepTimer()
    private val imageMetrics = ImageMetrics()

    private var currentFrame: FrameHolder? = null
    private var lastScore = 0.0

    private var lastStartNanos = 0L

    internal var phase = 0 // current phase
    private var counter = 0 // frames received
    private var mode = 1 // frame count within the current phase
    internal var frameLimit = 10
    internal var deadlineNanos = 0L // phase deadline in nanos
    internal var pendingCount = -1
    internal val lastFaceStatus = AtomicInteger(-1)
    internal val activeCount = AtomicInteger(0)

    private var frameChannel: MutableSharedFlow<FrameData>? = null
    private var flowJob: Job? = null

    inner class FrameHolder(val frame: FrameData) {
        private var cachedScore: Double? = null

        /**
         * Returns the score, computing and caching it on first call.
         */
        fun getScore(): Double {
            // The cached value is read into a local so the null check and the return use the same
            // value. Sharpness is computed at most once per holder.
            var c = cachedScore
            if (c == null) {
                c = computeSharpness(frame)
                cachedScore = c
            }
            return c
        }

        fun setScore(score: Double) {
            cachedScore = score
        }
    }

    private fun startCollection(limit: Int, repeat: Int, isLivenessRequested: Boolean) {
        // The first MutableSharedFlow argument is the replay size, so this many recent frames are
        // kept. For example, repeat 3 and limit 10 give 30 frames.
        val capacity = repeat * limit
        frameChannel = MutableSharedFlow<FrameData>(capacity).apply {
            flowJob = this@FrameProcessor2.launch { CollectFlowJob(this@apply, this@FrameProcessor2, isLivenessRequested).collect() }
        }
    }

    internal fun processFace(frame: FrameData) {
        currentFrame?.also { holder ->
            val s = computeSharpness(frame)
            val best = holder.getScore()
            ScopeUtils.tag(this)
            frame.getCode()
            frame.getLevel()
            // Only a strictly higher score replaces the holder, so on a tie the earlier frame is
            // kept.
            if (s > best) {
                val newBestPhoto = FrameHolder(frame)
                newBestPhoto.setScore(s)
                currentFrame = newBestPhoto
            }
            frameTracker.relayPair(holder.frame.getLevel(), frame.getLevel())
        }
    }

    private fun submitResult() {
        val metric = frameTracker.steps.first()

        sink.dispatch(
            HoldCheckpointData(
                numberFrames = metric.getHeight(),
                bestFrameNumber = metric.getWidth(),
                maximumQueueSize = metric.getDepth(),
                finalQueueSize = activeCount.get(),
                firstFrameScore = lastScore,
                bestFrameScore = currentFrame?.getScore() ?: 0.0
            )
        )
    }

    private fun reportTiming() {
        frameTracker.steps.forEach { step ->
            step.getWidth()
            step.getHeight()
            step.getDepth()
        }

        val metric = frameTracker.elapsedNanos / 1_000_000L
        ScopeUtils.tag(this)
    }

    /**
     * Records the frame's serial number and emits it to the collection flow.
     */
    private fun handleFrame(frame: FrameData) {
        lastFaceStatus.set(frame.getIndex())
        // tryEmit never suspends. Its result is ignored, so a frame it refuses is dropped.
        frameChannel?.tryEmit(frame)
        frameTracker.relayCode(activeCount.get())
    }

    private fun computeSharpness(frame: FrameData): Double {
        // crop the face region from the bitmap if a face feature exists
        val feature = frame.getFaceFeature()
        val faceBitmap = if (feature != null) {
            val it = feature.bounds
            val left = it.left
            val top = it.top
            // Bounding-box coordinates are truncated by toInt. A null crop aborts with
            // IllegalStateException.
            BitmapUtils.crop(
                    frame.getBitmap(),
                    left.toInt(),
                    top.toInt(),
                    (it.right - left).toInt(),
                    (it.bottom - top).toInt()
            ) ?: throw IllegalStateException("Bitmap can not be null")
        } else {
            frame.getBitmap()
        }

        return imageMetrics.sharpness(faceBitmap)
    }

    /**
     * Emits the current best frame; a mirrored holder finishes the collection,
     * otherwise tracking restarts with the given frame.
     */
    internal fun updateTracking(frame: FrameData) {
        var shouldStart = false
        currentFrame?.also { holder ->
            if (holder.frame.getFlag()) {
                ScopeUtils.tag(this)
                "FINISHED " + currentFrame?.frame?.getCode()
                frameTracker.stopTimer()

                reportTiming()

                submitResult()

                shouldStart = true
            }
        }

        // lastScore changes only for mirrored frames.
        if (frame.getFlag()) {
            lastScore = computeSharpness(frame)
        }

        // The best frame is emitted before the holder is cleared or replaced, so it is not lost.
        currentFrame?.also {
            ScopeUtils.tag(this)
            it.frame.getCode()
            it.frame.getLevel()
            resultChannel.tryEmit(it.frame)
        }

        // A mirrored holder ends the collection, and its job is cancelled. Otherwise the given
        // frame starts a new holder.
        if (shouldStart) {
            currentFrame = null
            flowJob?.also {
                it.cancel()
            }
            flowJob = null
        } else {
            frameTracker.ensureStep()
            currentFrame = FrameHolder(frame)
        }
    }

    override fun analyzeFrame(
        cameraFrame: CameraFrame,
        frame: Bitmap,
        faceFeature: FaceFeature?,
        rectangle: RectF,
        orientation: FacePath,
        phase: Int,
        frameLimit: Int,
        repeat: Int,
        isLivenessRequested: Boolean,
        duration: Int
    ): FacePath {
        // The collection is created lazily from the first frame's limit and repeat. Later calls
        // with other values do not resize it.
        if (frameChannel == null) {
            startCollection(frameLimit, repeat, isLivenessRequested)
        }
        counter++
        // switch phase and check phase expiration
        mode++
        this.frameLimit = frameLimit
        // this.phase starts at 0, so a first call with phase 0 takes the same-phase branch and
        // skips the reset.
        val samePhase = phase == this.phase
        val motion = phase == frameLimit
        // A motion phase (phase equal to frameLimit) expires by wall-clock deadline. Every other
        // phase expires by frame count.
        val expired = if(motion) deadlineNanos < System.nanoTime() else mode > repeat

        if(samePhase) {
            if (!expired) {
                // phase is the same, keep recording
                ScopeUtils.tag(this)
                frameTracker.startTimer()
                handleFrame(FrameData(cameraFrame, frame, faceFeature, rectangle, orientation, phase, motion, mode))
            } else {
                ScopeUtils.tag(this)
                if (motion) {
                    lastStartNanos = System.nanoTime()
                    // The last motion frame is sent with mode 1 before the caller is told to end
                    // the face path.
                    handleFrame(FrameData(cameraFrame, frame, faceFeature, rectangle, orientation, phase, true, 1))
                    return FacePath.END_FACE_PATH
                }
            }
        } else {
            // new phase: reset tracking state
            frameTracker.startTimer()
            this.phase = phase
            ScopeUtils.tag(this)
            // mode is reset after the increment above, so a new phase's first frame carries mode
            // 0. With repeat 3, frames with mode 0 to 3 are recorded, and the frame that reaches
            // mode 4 counts as expired.
            mode = 0
            if (motion) {
                if(isLivenessRequested) {
                    ScopeUtils.tag(this)
                    // duration is converted from milliseconds to nanoseconds, so 500 becomes
                    // 500,000,000. The deadline is only refreshed when liveness is requested.
                    deadlineNanos = System.nanoTime() + duration * 1_000_000L
                }
            }
            handleFrame(FrameData(cameraFrame, frame, faceFeature, rectangle, orientation, phase, motion, mode))
        }
        return orientation // not finishing yet
    }

    override fun doStop() {
        super.doStop()
        flowJob?.also {
            it.cancel()
        }
        flowJob = null
    }
}
