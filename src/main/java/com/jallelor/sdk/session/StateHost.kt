package com.jallelor.sdk.session

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.camera.FrameSource
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.frames.RetryPolicy
import com.jallelor.sdk.extras.Extras
import com.jallelor.sdk.face.FaceResult
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.SessionConfig
import com.jallelor.sdk.result.SessionEvents
import com.jallelor.sdk.utils.FrameGate
import com.tinder.StateMachine
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StateHost : AbstractSession() {

    companion object {
        private var counterSeed = 1
        private var counterState = 0

        init {
            val i = counterSeed
            // (a and b) + (a or b) always equals a + b, so with seed 1 this is 1 + 0x6f = 112, and
            // counterState becomes 112 % 128 = 112.
            val i1 = (i and 0x6f) + (i or 0x6f)
            counterState = i1 % 128
            val i2 = i1 % 2
        }
    }

    private var lastReading: Double? = null

    private var lastFaceResult: FaceResult? = null

    private val context: Context = TODO()

    private val config: SessionConfig = TODO()

    private val faceDetector: FaceDetector = TODO()

    private val messages: FlowCollector<Message> = TODO()

    private val captureEvents: MutableStateFlow<SessionEvents.CaptureEvent> = TODO()

    private val overlayState: StateFlow<SessionEvents.OverlayState> = TODO()

    private val captureResults: FlowCollector<SessionEvents.CaptureResult> = TODO()

    private val errorStates: FlowCollector<SessionEvents.ErrorState> = TODO()

    private val previewController: PreviewController = TODO()

    private val retryPolicy: RetryPolicy = TODO()

    private val cameraEvents: FlowCollector<CameraEvent> = TODO()

    private val progress: MutableStateFlow<Int> = TODO()

    private val frameEvents: FlowCollector<FrameEvent> = TODO()

    private val statusMessages: FlowCollector<String> = TODO()

    private val previewFrames: MutableStateFlow<Bitmap> = TODO()

    private final val controller: Extras = TODO()

    /**
     * AtomicInteger lets the count be updated without a lock, so an increment from one thread is
     * not lost to a concurrent one.
     */
    private final val attemptCounter: AtomicInteger = TODO()
    private final val maxAttempts: Int = TODO()

    private final val frameGate: FrameGate = TODO()

    private final val job: Job = TODO()

    private final val actionListener: ActionListener = TODO()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before any code that uses it runs.
     */
    private lateinit var flashHandler: FrameSource

    private final val stateMachine: StateMachine<CameraController, FrameData, StepTimer> = TODO()
}
