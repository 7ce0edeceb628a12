/*
 * Chooses the sharpest frame of each run of frames in a face capture. analyzeFrame follows the
 * caller's phase number, counts frames within the phase, decides when the phase has expired and
 * pushes each recorded frame, as FrameData, into a replay flow; the job that collects that flow is
 * launched on the first frame. keepSharper and startPhase compare frames by the sharpness of their
 * face region, keep the best one in a ScoredFrame and push it to bestFrames when a run ends. A
 * motion holder reaching startPhase ends the collection, sends hold statistics to the sink and
 * cancels the job, and doStop cancels the job too.
 */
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

class BestFrameSelector(private val bestFrames: MutableSharedFlow<FrameData>, private val sink: ResultSink) : BaseCoroutineScope(), FrameAnalyzer {

    private val stepTimer = StepTimer()
    private val imageMetrics = ImageMetrics()

    /**
     * Null before the first startPhase and again after a motion holder ends the collection;
     * keepSharper does nothing while it is null.
     */
    private var bestFrame: ScoredFrame? = null
    /**
     * Sent as firstFrameScore and set only from motion frames in startPhase.
     */
    private var lastScore = 0.0

    private var lastStartNanos = 0L

    internal var phase = 0 // current phase
    private var counter = 0 // frames received
    private var frameInPhase = 1 // frame count within the current phase
    internal var frameLimit = 10
    internal var deadlineNanos = 0L // phase deadline in nanos
    internal var collectedIndex = -1
    internal val queuedIndex = AtomicInteger(-1)
    /**
     * Only read in this class, as the queue size for the stats.
     */
    internal val backlog = AtomicInteger(0)

    private var queue: MutableSharedFlow<FrameData>? = null
    /**
     * queue is never set back to null, so once a motion end or doStop has cancelled this job, a
     * later frame does not start a new collection.
     */
    private var queueJob: Job? = null

    inner class ScoredFrame(val frame: FrameData) {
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

        /**
         * keepSharper uses this to store a score it has already computed, so getScore does not
         * compute it again.
         */
        fun setScore(score: Double) {
            cachedScore = score
        }
    }

    private fun startCollection(limit: Int, repeat: Int, isLivenessRequested: Boolean) {
        // The first MutableSharedFlow argument is the replay size, so this many recent frames are
        // kept. For example, repeat 3 and limit 10 give 30 frames.
        val capacity = repeat * limit
        // With capacity 0, which a repeat or limit of 0 gives, the flow has no buffer, and tryEmit
        // in queueFrame returns false whenever a collector is subscribed.
        queue = MutableSharedFlow<FrameData>(capacity).apply {
            // The job runs in this selector's own scope and is stored so that startPhase and
            // doStop can cancel it.
            queueJob = this@BestFrameSelector.launch { FrameQueueJob(this@apply, this@BestFrameSelector, isLivenessRequested).collect() }
        }
    }

    internal fun keepSharper(frame: FrameData) {
        bestFrame?.also { holder ->
            val s = computeSharpness(frame)
            val best = holder.getScore()
            ScopeUtils.tag(this)
            frame.getPhase()
            frame.getFrameInPhase()
            // Only a strictly higher score replaces the holder, so on a tie the earlier frame is
            // kept.
            if (s > best) {
                val newBest = ScoredFrame(frame)
                newBest.setScore(s)
                bestFrame = newBest
            }
            // holder is the best frame from before the comparison, so recordFrames gets the
            // previous best's frameInPhase even when this frame has just replaced it.
            stepTimer.recordFrames(holder.frame.getFrameInPhase(), frame.getFrameInPhase())
        }
    }

    private fun submitHoldStats() {
        // The stats always come from stepTimer's first step, with backlog's current value as the
        // final queue size.
        val metric = stepTimer.steps.first()

        sink.dispatch(
            HoldCheckpointData(
                numberFrames = metric.getFrames(),
                bestFrameNumber = metric.getBestFrame(),
                maximumQueueSize = metric.getMaxQueueSize(),
                finalQueueSize = backlog.get(),
                firstFrameScore = lastScore,
                bestFrameScore = bestFrame?.getScore() ?: 0.0
            )
        )
    }

    private fun reportTiming() {
        stepTimer.steps.forEach { step ->
            step.getBestFrame()
            step.getFrames()
            step.getMaxQueueSize()
        }

        val metric = stepTimer.elapsedNanos / 1_000_000L
        ScopeUtils.tag(this)
    }

    /**
     * Records the frame's serial number and emits it to the collection flow.
     */
    private fun queueFrame(frame: FrameData) {
        // Set before tryEmit, so it holds this frame's index even when the frame is then dropped.
        queuedIndex.set(frame.getIndex())
        // tryEmit never suspends. Its result is ignored, so a frame it refuses is dropped.
        queue?.tryEmit(frame)
        stepTimer.recordQueueSize(backlog.get())
    }

    private fun computeSharpness(frame: FrameData): Double {
        // crop the face region from the bitmap if a face feature exists
        val feature = frame.getFaceFeature()
        val faceBitmap = if (feature != null) {
            // Worked example: bounds 10.7, 20.2, 110.9, 220.5 crop from (10, 20) with width 100
            // and height 200, because width and height truncate the float differences and not the
            // truncated edges.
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
            // With no face, the whole frame is scored, so frames with and without a face are
            // compared over different areas.
            frame.getBitmap()
        }

        return imageMetrics.sharpness(faceBitmap)
    }

    /**
     * Emits the current best frame; a motion holder finishes the collection,
     * otherwise tracking restarts with the given frame.
     */
    internal fun startPhase(frame: FrameData) {
        // shouldStart becomes true when the current holder holds a motion frame; true then selects
        // the ending branch below instead of a new holder.
        var shouldStart = false
        bestFrame?.also { holder ->
            if (holder.frame.isMotion()) {
                ScopeUtils.tag(this)
                "FINISHED " + bestFrame?.frame?.getPhase()
                // The timer stops before reporting, so the elapsed time and step counts are final
                // when they are sent.
                stepTimer.stopTimer()

                reportTiming()

                submitHoldStats()

                shouldStart = true
            }
        }

        // lastScore changes only for motion frames.
        if (frame.isMotion()) {
            // submitHoldStats has already run above, so the stats carry the lastScore from the
            // previous motion call, not from this frame.
            lastScore = computeSharpness(frame)
        }

        // The best frame is emitted before the holder is cleared or replaced, so it is not lost.
        bestFrame?.also {
            ScopeUtils.tag(this)
            it.frame.getPhase()
            it.frame.getFrameInPhase()
            // The result of tryEmit is ignored; a frame that bestFrames cannot take is dropped.
            bestFrames.tryEmit(it.frame)
        }

        // A motion holder ends the collection, and its job is cancelled. Otherwise the given
        // frame starts a new holder.
        if (shouldStart) {
            bestFrame = null
            queueJob?.also {
                it.cancel()
            }
            queueJob = null
        } else {
            stepTimer.ensureStep()
            bestFrame = ScoredFrame(frame)
        }
    }

    override fun analyzeFrame(
        cameraFrame: CameraFrame,
        bitmap: Bitmap,
        faceFeature: FaceFeature?,
        faceBounds: RectF,
        facePath: FacePath,
        phase: Int,
        frameLimit: Int,
        repeat: Int,
        isLivenessRequested: Boolean,
        duration: Int
    ): FacePath {
        // The collection is created lazily from the first frame's limit and repeat. Later calls
        // with other values do not resize it.
        if (queue == null) {
            startCollection(frameLimit, repeat, isLivenessRequested)
        }
        counter++
        // switch phase and check phase expiration
        frameInPhase++
        this.frameLimit = frameLimit
        // this.phase starts at 0, so a first call with phase 0 takes the same-phase branch and
        // skips the reset.
        val samePhase = phase == this.phase
        // Worked example: with frameLimit 10, phase 10 is the motion phase and phases 0 to 9 are
        // not.
        val motion = phase == frameLimit
        // A motion phase (phase equal to frameLimit) expires by wall-clock deadline. Every other
        // phase expires by frame count.
        val expired = if(motion) deadlineNanos < System.nanoTime() else frameInPhase > repeat

        // Worked example: frameInPhase starts at 1, so a first call with phase 0 and repeat 3
        // queues frameInPhase 2, the next call queues 3, and the third call reaches 4 and is
        // expired.
        if(samePhase) {
            if (!expired) {
                // phase is the same, keep recording
                ScopeUtils.tag(this)
                stepTimer.startTimer()
                queueFrame(FrameData(cameraFrame, bitmap, faceFeature, faceBounds, facePath, phase, motion, frameInPhase))
            } else {
                // An expired non-motion frame is not queued and frameInPhase keeps growing, so
                // every later frame of the same phase is skipped as well.
                ScopeUtils.tag(this)
                if (motion) {
                    lastStartNanos = System.nanoTime()
                    // The last motion frame is sent with frameInPhase 1 before the caller is told to end
                    // the face path.
                    queueFrame(FrameData(cameraFrame, bitmap, faceFeature, faceBounds, facePath, phase, true, 1))
                    // Every later frame of the expired motion phase takes this branch again: it is
                    // queued with frameInPhase 1 and returns END_FACE_PATH.
                    return FacePath.END_FACE_PATH
                }
            }
        } else {
            // new phase: reset tracking state
            stepTimer.startTimer()
            this.phase = phase
            ScopeUtils.tag(this)
            // frameInPhase is reset after the increment above, so a new phase's first frame carries frameInPhase
            // 0. With repeat 3, frames with frameInPhase 0 to 3 are recorded, and the frame that reaches
            // frameInPhase 4 counts as expired.
            frameInPhase = 0
            if (motion) {
                if(isLivenessRequested) {
                    ScopeUtils.tag(this)
                    // duration is converted from milliseconds to nanoseconds, so 500 becomes
                    // 500,000,000. The deadline is only refreshed when liveness is requested.
                    deadlineNanos = System.nanoTime() + duration * 1_000_000L
                }
            }
            queueFrame(FrameData(cameraFrame, bitmap, faceFeature, faceBounds, facePath, phase, motion, frameInPhase))
        }
        // Both a recorded frame and a skipped expired one return the caller's facePath unchanged.
        return facePath // not finishing yet
    }

    override fun doStop() {
        super.doStop()
        queueJob?.also {
            it.cancel()
        }
        queueJob = null
    }
}
