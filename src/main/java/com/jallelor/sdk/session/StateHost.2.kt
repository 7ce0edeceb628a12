package com.jallelor.sdk.session

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.frames.RetryPolicy
import com.jallelor.sdk.extras.Extras
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.gpa.FlashFrame
import com.jallelor.sdk.gpa.FlashHandler
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.model.Result
import com.jallelor.sdk.result.SessionConfig
import com.jallelor.sdk.result.SessionEvents
import com.jallelor.sdk.utils.FrameGate
import com.tinder.StateMachine
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.d0_2
import kotlinx.coroutines.flow.p_2
import kotlinx.coroutines.flow.q_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.t2_2

internal class StateHost private constructor(
    private val context: Context,
    defaultCameraConfig: CameraConfig,
    sessionProfile: SessionProfile,
    private val sessionConfig: SessionConfig,
    private val faceDetector: FaceDetector,
    private val eventCollector: p_2<Message>,
    private val sessionStateFlow: q_2<SessionEvents.CaptureEvent>,
    private val cv2Results: u_2<SessionEvents.OverlayState>,
    private val imageProcessor: p_2<SessionEvents.CaptureResult>,
    private val errorStates: p_2<SessionEvents.ErrorState>,
    private val captureEvents: PreviewController,
    private val mediaProjection: RetryPolicy,
    private val camera2Config: p_2<CameraEvent>,
    private val scope2: q_2<Int>,
    imageSaver: d0_2<Orientation>,
    results: p_2<Result>,
    private val frameEvents: p_2<FrameEvent>,
    pinFetcher: p_2<Message>,
    counterLiveData: q_2<Bitmap>,
    private val statusTexts: p_2<String>,
    imageOptions: p_2<FaceFeature>,
    private val imagesBarrier: q_2<Bitmap>,
    defaultDispatcher: g0_2,
) : AbstractSession(
    context,
    defaultCameraConfig,
    sessionProfile,
    faceDetector,
    imageSaver,
    results,
    pinFetcher,
    imageOptions,
    counterLiveData,
    defaultDispatcher
) {
    companion object

    private val extras = Extras(context)

    // Counts the completion callbacks reported by the flash handler
    private val completedFlashes = AtomicInteger(0)
    private val maxAttempts = 4
    private val frameGate = FrameGate(sessionProfile.params().gateFrom, sessionProfile.params().gateTo)

    private val actionScope = t2_2.d("GpaActionsContext")

    private val actionListener = object : FlashHandler.Listener {
        override fun onFlashComplete() {
            // The atomic increment keeps the count exact even if completions arrive from several
            // threads.
            completedFlashes.incrementAndGet()
        }

        override fun onFlashStep(index: Int, frame: FlashFrame?, count: Int) {
            this@StateHost.launch {
            }
        }
    }

    private lateinit var flashHandler: FlashHandler

    /**
     * Init blocks and property initializers run in declaration order, so this block runs before
     * stateMachine below is assigned and must not touch it.
     */
    init {
        renderer().configure(sessionProfile.rendererConfig())
        // actionListener is declared above this block, so it is already initialized when handed to
        // FlashHandler; declaring it later would pass null.
        flashHandler = FlashHandler(sessionProfile.flashConfig(), sessionProfile.params(), actionListener)

        // emit suspends and cannot be called directly from init, so the flash total is published
        // once from its own coroutine.
        launch {
            scope2.emit(flashHandler.flashTotal())
        }

        // collect suspends until the flow completes, so it runs in a separate coroutine instead of
        // holding up the emit above.
        launch {
            cv2Results.collect { }
        }
    }

    private val stateMachine = StateMachine.create<GpaState, GpaAction, GpaSideEffect> {
        initialState(GpaState.None)

        state<GpaState.None> {
        }

        state<GpaState.Ready> {
        }

        onTransition {
        }
    }
}
