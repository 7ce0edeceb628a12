/*
 * Runs the flash-based presence check on top of AbstractSession by feeding a Tinder state machine
 * three kinds of event: path changes from processFrame, raw frames from close, and FlashNone from
 * showView. The machine starts in GpaStateNone, and NoneStateConfigurator and
 * ReadyStateConfigurator define its transitions. GpaAction is its side-effect type, and runAction
 * maps each action back to processFaceCheckFrame, showView, emitFlash, runFlashSequence or
 * processFlashingFrame. FlashHandler is built in init before the machine exists and reports
 * through flashListener; completions fill completedFlashes, and emitFlashFrame spends them one
 * frame at a time. lastDistance, lastFaceResult and viewState carry state from one frame to the
 * next, and doStop releases the handler and closes the action thread.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.frames.CameraStats
import com.jallelor.sdk.frames.RendererFrameRate
import com.jallelor.sdk.extras.Extras
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.gpa.FlashColor
import com.jallelor.sdk.gpa.FlashHandler
import com.jallelor.sdk.gpa.view.FaceCheckState
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.CaptureEventFactory
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.FaceResult
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.Result
import com.jallelor.sdk.result.SessionFaceCheck
import com.jallelor.sdk.result.SessionEvents
import com.jallelor.sdk.result.SessionEvents.CaptureResult
import com.jallelor.sdk.result.SessionEvents.ErrorState
import com.jallelor.sdk.tracking.CameraState
import com.jallelor.sdk.tracking.LuxData
import com.jallelor.sdk.utils.FrameGate
import com.jallelor.sdk.utils.MathUtils
import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * The genuine-presence (flash) session. While the face is being placed (state None) each frame's
 * face check goes to the screen and the frame goes out as a supplementary one; once the face is
 * ready (state Ready) the screen flashes the profile's colours and each completed flash lets one
 * frame out. Side effects of the state machine run in turn on their own thread.
 */
internal class GpaSession(
    internal val context: Context,
    cameraConfig: CameraConfig,
    sessionProfile: SessionProfile,
    private val faceCheck: SessionFaceCheck,
    private val faceDetector: FaceDetector,
    private val messages: MutableSharedFlow<Message>,
    private val captureEvents: MutableStateFlow<SessionEvents.CaptureEvent>,
    private val overlayStates: SharedFlow<SessionEvents.OverlayState>,
    private val captureResults: MutableSharedFlow<SessionEvents.CaptureResult>,
    private val errorStates: MutableSharedFlow<SessionEvents.ErrorState>,
    internal val cameraStats: CameraStats,
    internal val rendererFrameRate: RendererFrameRate,
    private val cameraEvents: MutableSharedFlow<CameraEvent>,
    private val frameTotal: MutableStateFlow<Int>,
    orientation: StateFlow<Orientation>,
    results: MutableSharedFlow<Result>,
    private val frameEvents: MutableSharedFlow<FrameEvent>,
    settingsMessages: MutableSharedFlow<Message>,
    bitmaps: MutableStateFlow<Bitmap>,
    private val statusTexts: MutableSharedFlow<String>,
    features: MutableSharedFlow<FaceFeature>,
    private val faceCheckBitmaps: MutableStateFlow<Bitmap>,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : AbstractSession(
    context,
    cameraConfig,
    sessionProfile,
    faceDetector,
    orientation,
    results,
    settingsMessages,
    features,
    bitmaps,
    defaultDispatcher
) {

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

    /**
     * The last distance sent as a Distance result; publishFaceCheck compares each reading with it
     * through MathUtils.areEqual and emits only on a change, so a steady distance is reported
     * once.
     */
    private var lastDistance: Double? = null

    /**
     * The last analysis whose path differed from the one before it; processFrame compares path()
     * against it, and runFlashSequence uses its config() for the flashing_start lux data.
     */
    private var lastFaceResult: FaceResult? = null

    /** The screen's last view of the face check; the ready check reads it. */
    internal var viewState: FaceCheckState? = null

    /**
     * Its switches gate the debug token in emitToken and the face-check bitmaps in
     * publishFaceCheck.
     */
    internal val extras = Extras(context)

    /**
     * AtomicInteger lets the count be updated without a lock, so an increment from one thread is
     * not lost to a concurrent one.
     */
    // Counts the completion callbacks reported by the flash handler
    private val completedFlashes = AtomicInteger(0)
    /**
     * A fixed scale handed to submitFrame with every frame that emitFlashFrame forwards.
     */
    private val sentFrameScale = 4
    /**
     * Both bounds come from the profile's params; processFrame asks it once per frame, passing
     * whether the face feature is missing, and a true answer skips the analysis.
     */
    private val frameGate = FrameGate(sessionProfile.params().gateFrom, sessionProfile.params().gateTo)

    /**
     * newSingleThreadContext owns a dedicated thread that lives until the context is closed, which
     * is why doStop closes it.
     */
    internal val actionContext = newSingleThreadContext("GpaActionsContext")

    /**
     * Bridges FlashHandler's callbacks into the session: completions fill completedFlashes for
     * emitFlashFrame to spend, and each step starts a FlashProgressJob.
     */
    private val flashListener = object : FlashHandler.Listener {
        override fun onFlashComplete() {
            // The atomic increment keeps the count exact even if completions arrive from several
            // threads.
            completedFlashes.incrementAndGet()
        }

        override fun onFlashStep(index: Int, frame: FlashColor?, durationMs: Int) {
            // onFlashStep does not suspend, so each step's job runs in a new coroutine and the
            // handler's callback returns without waiting for it.
            this@GpaSession.launch {
                FlashProgressJob(this@GpaSession, frame, index, durationMs).run()
            }
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before any code that uses it runs.
     */
    internal lateinit var flashHandler: FlashHandler

    /**
     * Init blocks and property initializers run in declaration order, so this block runs before
     * stateMachine below is assigned and must not touch it.
     */
    init {
        // The renderer is configured from the profile before the flash handler is created from
        // that same profile.
        renderer().configure(sessionProfile.rendererConfig())
        // flashListener is declared above this block, so it is already initialized when handed to
        // FlashHandler; declaring it later would pass null.
        flashHandler = FlashHandler(sessionProfile.flashConfig(), sessionProfile.params(), flashListener)

        // emit suspends and cannot be called directly from init, so the flash total is published
        // once from its own coroutine.
        launch {
            frameTotal.emit(flashHandler.flashTotal())
        }

        // collect suspends until the flow completes, so it runs in a separate coroutine instead of
        // holding up the emit above.
        launch {
            // The collector is given both the session and this coroutine's scope.
            overlayStates.collect(OverlayStateCollector(this@GpaSession, this))
        }
    }

    /**
     * Events reach it from processFrame as ViewStateEvent, from close as CameraFrameEvent and from
     * checkReady as FlashNone.
     */
    internal val stateMachine = StateMachine.create<GpaState, FlashAction, GpaAction> {
        initialState(GpaState.GpaStateNone)

        // The None configurator is handed the session, while the Ready one is passed without it.
        state<GpaState.GpaStateNone>(NoneStateConfigurator(this@GpaSession))

        state<GpaState.GpaStateReady>(ReadyStateConfigurator)

        // The transition handler receives both the graph builder and the session.
        onTransition(TransitionEffectHandler(this, this@GpaSession))
    }

    /** Publishes a captured frame while the session is active. */
    private suspend fun publishFrame(frame: CameraFrame) {
        // Inactive sessions return before anything is emitted, so neither Started nor the frame
        // reaches a collector.
        if (!phase.isActive()) return
        ScopeUtils.attach(this)
        // Started goes out before every published frame, not once per session, and always ahead of
        // that frame's SendFrame.
        captureResults.emit(SessionEvents.CaptureResult.Started)
        // Sent with true and the handler's frameCount, whereas emitFlashFrame sends false and
        // currentIndex, so the two frame paths differ in these arguments.
        frameEvents.emit(FrameEvent.SendFrame(frame, true, flashHandler.frameCount()))
    }

    /** Emits the configured token when enabled. */
    private suspend fun emitToken() {
        // When extras are disabled, the face check is never asked for a token.
        if (extras.isDebugTextEnabled()) {
            val token = faceCheck.debugText()
            // A null token emits nothing.
            if (token != null) statusTexts.emit(token)
        }
    }

    // Emits the distance only when it changed, then the current frame when enabled.
    private suspend fun publishFaceCheck() {
        // A null reading is passed through as it is; whether it counts as a change is decided by
        // MathUtils.areEqual.
        val frameDistance = faceCheck.currentDistance()
        if (!MathUtils.areEqual(lastDistance, frameDistance)) {
            // The Distance result carries the new reading, which may be null.
            captureResults.emit(CaptureResult.Distance(distance = frameDistance))
            // Stored only after emit returns, so a cancelled or failed emit leaves the old value
            // and the next call emits this distance again.
            lastDistance = frameDistance
        }
        // Checked after the distance step, so distances are still reported when frames are off.
        if (!extras.shouldEmitFrames()) {
            return
        }
        // A null current frame returns without emitting; as a StateFlow, faceCheckBitmaps does not
        // pass on a value equal to the one it already holds.
        faceCheckBitmaps.emit(faceCheck.currentFrame() ?: return)
    }

    private suspend fun emitCaptureEvent(event: SessionEvents.CaptureEvent) {
        // captureEvents is a StateFlow, so an event equal to its current value does not reach
        // collectors again.
        captureEvents.emit(event)
    }

    /**
     * Per frame, the base class dispatches first, then frames are collected, state is published
     * and the token is emitted last.
     */
    internal suspend fun processFaceCheckFrame(event: CameraFrame) {
        // The base class handles the frame before anything is published for it.
        super.dispatchFrame(event)
        publishFaceCheck()
        // publishFrame returns without emitting when the phase is inactive, while the distance
        // step above still runs.
        publishFrame(event)
        emitToken()
    }

    internal suspend fun runFlashSequence() {
        ScopeUtils.runScoped(this)
        // The message is built but never logged
        "*** START FLASHING *** " + cameraStats.frameRates
        // Start is emitted before the camera receives Done and before the phase is stopped.
        with(captureResults) { emit(SessionEvents.CaptureResult.Start) }
        with(cameraEvents) { emit(CameraEvent.Done) }
        phase.stop()

        // flashHandler is lateinit, so it must be assigned before this runs or the call throws
        // UninitializedPropertyAccessException.
        flashHandler.configure(cameraStats.frameRate, rendererFrameRate.readFloat())

        // When lastFaceResult is null, no "flashing_start" lux data is sent, yet exposure is still
        // locked below.
        lastFaceResult?.config()?.let {
            sendLuxData("flashing_start", it)
        }

        with(cameraEvents) { emit(CameraEvent.SetExposureLocked(true)) }
    }

    /**
     * Each call returns before the next starts, so order holds.
     */
    internal suspend fun processFlashingFrame(frame: CameraFrame) {
        // Unlike processFaceCheckFrame, nothing goes to the base class's dispatchFrame here; only
        // the flash-frame step runs between publishing and the token.
        publishFaceCheck()
        emitFlashFrame(frame)
        emitToken()
    }

    private fun sendLuxData(tag: String, state: CameraState) {
        // Timestamp is taken at call time, not when the launched coroutine later emits.
        val luxData = LuxData(state, System.currentTimeMillis(), tag, faceCheck.ambientLux())
        // sendLuxData itself does not suspend; the emit runs later in its own coroutine.
        launch {
            messages.emit(Message.SendLuxData(luxData))
        }
    }

    private suspend fun emitFlashFrame(frame: CameraFrame) {
        // Frames are only forwarded while the counter has not run out.
        if (completedFlashes.get() == 0) {
            return
        }
        ScopeUtils.checkScope(this)
        // Each forwarded frame uses one unit of the shared counter, so a value of 3 lets three
        // more frames through.
        completedFlashes.decrementAndGet()
        frameEvents.emit(FrameEvent.SendFrame(frame, false, flashHandler.currentIndex()))
        // Each forwarded frame is submitted with sentFrameScale after its SendFrame event has been
        // emitted.
        submitFrame(frame, sentFrameScale)
    }

    /**
     * Shows the face check's view and then asks the machine whether the flashing may start.
     */
    internal suspend fun showView(state: FaceCheckState) {
        // Stored before the emit and the ready check, so anything that reads viewState during the
        // FlashNone transition sees this state.
        viewState = state
        // FaceCheckState is passed as a CaptureEvent, so it goes out on captureEvents unchanged.
        emitCaptureEvent(state)
        checkReady()
    }

    override fun doStop() {
        // An exception here skips closing the action thread below.
        flashHandler.release()
        actionContext.close()
    }

    // Emits the capture result of a flash; only the final flash is followed by the completed state
    internal suspend fun emitFlash(flash: FlashAction.FlashWithColor) {
        captureResults.emit(CaptureResult.Flash(flash.color, flash.progress, flash.estimatedDurationMillis))
        // Only fadeOutIfNeeded decides this: every flash with it set is followed by Completed, and
        // all others stop after their Flash result.
        if (!flash.fadeOutIfNeeded) return
        // Runs only after the final flash's capture result has already been emitted on captureResults.
        errorStates.emit(ErrorState.Completed)
    }

    private fun checkReady() {
        // Ending a flash emits nothing on either flow; it only sends FlashNone to the state
        // machine.
        stateMachine.transition(FlashAction.FlashNone)
    }

    /**
     * Worked case: analyses that give paths P, P, Q store and dispatch P, return early on the
     * second P, then store and dispatch Q, so three frames produce two lux messages and two
     * ViewStateEvents.
     */
    override suspend fun processFrame(cameraFrame: CameraFrame, bitmap: Bitmap, faceFeature: FaceFeature?) {
        // Skipped frames still reach publishFaceCheck but are never analysed.
        if (frameGate.shouldSkip(faceFeature == null)) {
            // Skipped frames still publish the distance and, when enabled, the current frame, and
            // they leave lastFaceResult untouched.
            publishFaceCheck()
            return
        }

        // A null analysis leaves lastFaceResult as it was, so comparison continues against the last
        // accepted path.
        var faceResult = this@GpaSession.faceCheck.analyze(bitmap, faceFeature) ?: return
        // Only react when the detected path differs from the last one
        if (faceResult.path() == lastFaceResult?.path()) {
            return
        }

        // Stored before dispatch, so later frames on the same path return early and each path
        // change sends one lux data.
        lastFaceResult = faceResult
        val res = faceResult.path()
        // Besides skipped frames, only a new path publishes here; a null analysis or a repeated
        // path publishes nothing.
        publishFaceCheck()
        StringBuilder().append("GPA CannyState: ").append(res).toString()
        // The path's name becomes the lux tag, sent alongside the camera state from the result's
        // config.
        sendLuxData(res.name, faceResult.config())
        val captureEvent = CaptureEventFactory.create(res)
        this@GpaSession.stateMachine.transition(FlashAction.ViewStateEvent(captureEvent))
    }

    override suspend fun close(cameraFrame: CameraFrame) {
        // Frames reach the state machine only while job is active.
        if (job.isActive) {
            // Each frame is wrapped in a new CameraFrameEvent; any action that follows depends on
            // the machine's current state.
            this@GpaSession.stateMachine.transition(FlashAction.CameraFrameEvent(cameraFrame))
        }
    }

    /**
     * Both states are objects, so the machine holds no data per state and any two references to
     * the same state are identical.
     */
    sealed class GpaState {
        /**
         * simpleName resolves to the concrete object, e.g. "GPAState [GpaStateReady]".
         */
        override fun toString(): String = "GPAState [${javaClass.simpleName}]"

        object GpaStateNone : GpaState()

        object GpaStateReady : GpaState()
    }

    /**
     * Events fed to the state machine: two carry a frame or a view, FlashNone carries nothing, and
     * FlashWithColor carries the four values that emitFlash reads.
     */
    sealed class FlashAction {
        /**
         * Wraps a camera frame passed in from close; its equality and hash follow the frame.
         */
        class CameraFrameEvent(private val frame: CameraFrame) : FlashAction() {
            /**
             * Pins the JVM method name to getFrame.
             */
            @JvmName("getFrame")
            fun getFrame() = frame

            /**
             * Returns `true` if the specified object is equal to the current, `false` otherwise.
             */
            override fun equals(other: Any?) = when {
                this === other -> true
                // Frames are compared with their own equals, unlike ViewStateEvent, which compares
                // by reference.
                other !is CameraFrameEvent -> false
                else -> frame == other.frame
            }

            /**
             * Returns the hash code value for the object for which this method is invoked, as an [Int].
             *
             * There are no additional requirements for this function beyond those mentioned in the contract
             * for the [Any.hashCode] function in the [Any] class.
             */
            override fun hashCode() = frame.hashCode()

            /**
             * Prints as NewFrame rather than under the class name.
             */
            override fun toString(): String = "NewFrame(frame=$frame)"
        }

        /**
         * Wraps the capture event that processFrame builds from a new path.
         */
        class ViewStateEvent(private val gpaViewState: FaceCheckState) : FlashAction() {
            fun getGpaViewState() = gpaViewState

            /**
             * Returns `true` if the specified object is equal to the current, `false` otherwise.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is ViewStateEvent) return false
                    // Compares the view state by reference, not by equals, so two events wrapping
                    // distinct but equal FaceCheckState objects are unequal. Identical references always
                    // share the hash code below.
                    if (gpaViewState !== other.gpaViewState) return false
                }
                return true
            }

            /**
             * Returns the hash code value for the object for which this method is invoked, as an [Int].
             *
             * There are no additional requirements for this function beyond those mentioned in the contract
             * for the [Any.hashCode] function in the [Any] class.
             */
            override fun hashCode(): Int = gpaViewState.hashCode()

            /**
             * Prints as NewCannyUI rather than under the class name.
             */
            override fun toString(): String = "NewCannyUI(gpaViewState=$gpaViewState)"
        }

        /**
         * Singleton, since a frame without flash carries no data.
         */
        object FlashNone : FlashAction()
        /**
         * As a data class, its equality, hash and text come from all four fields, and emitFlash
         * reads every one of them.
         */
        data class FlashWithColor(
            val color: Int,
            val progress: Float,
            val estimatedDurationMillis: Long,
            val fadeOutIfNeeded: Boolean,
        ) : FlashAction()

        /**
         * The frame and view events override this with their own field-based text.
         */
        override fun toString(): String = "GPAEvent [${javaClass.simpleName}]"
    }

    // Frame-processing actions with value equality, hashing and string forms.
    sealed class GpaAction {
        /**
         * Reads the runtime subclass name, so each subclass prints its own type without
         * overriding.
         */
        override fun toString(): String = "GPAAction [${this::class.java.simpleName}]"

        /** Show the face check's view on the screen. */
        class SendView(val gpaViewState: FaceCheckState) : GpaAction()

        /** Start the flash sequence. */
        object Idle : GpaAction()

        /** Show one colour of the flash sequence. */
        class FlashWithColor(val event: FlashAction.FlashWithColor) : GpaAction()

        /**
         * Carries a frame during flashing; runAction reads it through getFrame and hands it to
         * processFlashingFrame.
         */
        class ProcessFlashingFrame : GpaAction {
            /**
             * Assigned once in the constructor and never reassigned, so the hash stays stable
             * while an action is used as a map key or set entry.
             */
            private val frame: CameraFrame

            constructor(frame: CameraFrame) : super() {
                this.frame = frame
            }

            /**
             * Checks reference identity first, then the exact class, then the frame.
             */
            override fun equals(other: Any?): Boolean {
                val i = XorKt
                val i1 = (((i xor 0xd) or (i and 0xd)) shl 1) - ((0xd and i.inv()) or (i and 0xd.inv()))
                val i2 = i1 % 128
                reinterpretKt = i2
                if (i1 % 2 != 0) {
                    19 / 0
                }
                if (this === other) {
                    val i3 = ((i2 xor 0x51) or (i2 and 0x51)) shl 1
                    val i4 = -((0x51 and i2.inv()) or (i2 and 0x51.inv()))
                    val i5 = (i3 and i4) + (i4 or i3)
                    XorKt = i5 % 128
                    i5 % 2
                    val i7 = (i2 and 0x13.inv()) or (i2.inv() and 0x13)
                    val i8 = -(-((i2 and 0x13) shl 1))
                    val i9 = (i7 and i8) + (i7 or i8)
                    XorKt = i9 % 128
                    if (i9 % 2 != 0) {
                        return true
                    }
                    throw NullPointerException()
                }
                // A null argument lands here too, because `is` is false for null. A
                // ProcessFaceCheckFrame holding the same frame also lands here, since the check names
                // this class only.
                if (other !is ProcessFlashingFrame) {
                    val i3 = (i and 0xb.inv()) or (i.inv() and 0xb)
                    val i4 = (i and 0xb) shl 1
                    val i5 = (i3 xor i4) + ((i3 and i4) shl 1)
                    reinterpretKt = i5 % 128
                    i5 % 2
                    val i7 = i and 0x47
                    val i8 = i7 + ((i xor 0x47) or i7)
                    reinterpretKt = i8 % 128
                    i8 % 2
                    return false
                }
                // Relies on CameraFrame's own equals, so whether two actions match follows that
                // type's definition of equality.
                if (frame != other.frame) {
                    val i3 = XorKt
                    val i4 = i3 and 0x1b
                    val i5 = (i3 or 0x1b) and i4.inv()
                    val i6 = i4 shl 1
                    val i7 = (i5 and i6) + (i5 or i6)
                    val i8 = i7 % 128
                    reinterpretKt = i8
                    i7 % 2
                    val i10 = i8 + 126
                    val i11 = (i10 and 0.inv()) + (i10 or -1)
                    XorKt = i11 % 128
                    i11 % 2
                    return false
                }
                // Reached only when both actions hold equal frames.
                val i3 = XorKt
                val i4 = i3 and 0x3d
                val i5 = (i3 xor 0x3d) or i4
                val i6 = (i4 and i5) + (i5 or i4)
                reinterpretKt = i6 % 128
                i6 % 2
                return true
            }

            /**
             * Kept in step with equals: both depend on the frame alone, so equal actions hash
             * alike.
             */
            override fun hashCode(): Int {
                val i = reinterpretKt + 49 - 1
                val i1 = (i and 0.inv()) + (i or -1)
                XorKt = i1 % 128
                if (i1 % 2 != 0) {
                    val hashCode = frame.hashCode()
                    val i2 = XorKt
                    val i3 = i2 and 0x65
                    val i4 = ((i2 or 0x65) and i3.inv()) - (-(-(i3 shl 1))).inv() - 1
                    reinterpretKt = i4 % 128
                    i4 % 2
                    return hashCode
                }
                frame.hashCode()
                throw NullPointerException()
            }

            /**
             * runAction reads the frame through this getter, which returns the value fixed in the
             * constructor.
             */
            fun getFrame(): CameraFrame {
                val i = reinterpretKt
                val i1 = i and 0x23
                val i2 = i or 0x23
                val i3 = (i1 and i2) + (i1 or i2)
                XorKt = i3 % 128
                i3 % 2
                val frame = this.frame
                val i5 = ((i or 0x13) shl 1) - (-(i xor 0x13)).inv() - 1
                XorKt = i5 % 128
                i5 % 2
                return frame
            }

            /**
             * Produces text such as "ProcessFlashingFrame(frame=" followed by the frame's own
             * string form and ")".
             */
            override fun toString(): String {
                val s = StringBuilder("ProcessFlashingFrame(frame=").append(frame).append(')').toString()
                val i = XorKt
                val i1 = i and 0x2d
                val i2 = (i xor 0x2d) or i1
                val i3 = (i1 and i2) + (i2 or i1)
                reinterpretKt = i3 % 128
                i3 % 2
                return s
            }

            /**
             * Shared by every instance of the class rather than held per object. Each method
             * overwrites one of them with a value taken modulo 128, so both stay within -127..127.
             * They start at 1 and 0.
             */
            companion object {
                private var XorKt = 1
                private var reinterpretKt = 0
            }
        }

        /**
         * Same shape as ProcessFlashingFrame, but it is a separate class, so it never equals a
         * flashing action holding the same frame.
         */
        class ProcessFaceCheckFrame : GpaAction {
            /**
             * Fixed at construction; equals, hashCode and getFrame all read it.
             */
            private val frame: CameraFrame

            constructor(frame: CameraFrame) : super() {
                this.frame = frame
            }

            override fun equals(other: Any?): Boolean {
                val i = reinterpretKt
                val i1 = i and 0x77
                val i2 = (i or 0x77) and i1.inv()
                val i3 = -(-(i1 shl 1))
                val i4 = (i2 and i3) + (i2 or i3)
                val i5 = i4 % 128
                XorKt = i5
                i4 % 2
                // The same instance counts as equal without its frame being examined.
                if (this === other) {
                    val i7 = (i5 and 0x7d.inv()) or (i5.inv() and 0x7d)
                    val i8 = -(-((i5 and 0x7d) shl 1))
                    val i9 = (i7 and i8) + (i7 or i8)
                    reinterpretKt = i9 % 128
                    i9 % 2
                    return true
                }
                // Null and every other GpaAction subclass fall into this branch.
                if (other !is ProcessFaceCheckFrame) {
                    val i7 = i5 and 0x57
                    val i8 = -(-((i5 xor 0x57) or i7))
                    val i9 = (i7 xor i8) + ((i7 and i8) shl 1)
                    reinterpretKt = i9 % 128
                    i9 % 2
                    val i11 = (i5 xor 0x48) + ((i5 and 0x48) shl 1)
                    val i12 = ((i11 or -1) shl 1) - i11.inv()
                    reinterpretKt = i12 % 128
                    i12 % 2
                    return false
                }
                // Uses CameraFrame's equals, matching what hashCode reads.
                if (frame == other.frame) {
                    val i7 = XorKt
                    val i8 = i7 and 0x2d
                    val i9 = -(-((i7 xor 0x2d) or i8))
                    val i10 = ((i8 or i9) shl 1) - (i9 xor i8)
                    reinterpretKt = i10 % 128
                    i10 % 2
                    return true
                }
                // Reached when the frames differ, so the result is false.
                val i7 = reinterpretKt
                val i8 = i7 xor 0xf
                val i9 = ((i7 and 0xf) or i8) shl 1
                val i10 = -i8
                val i11 = (i9 and i10) + (i9 or i10)
                val i12 = i11 % 128
                XorKt = i12
                i11 % 2
                val i14 = (i12 xor 0x3d) + ((i12 and 0x3d) shl 1)
                reinterpretKt = i14 % 128
                if (i14 % 2 != 0) {
                    89 / 0
                    return false
                }
                return false
            }

            override fun hashCode(): Int {
                val i = reinterpretKt
                val i1 = i and 0x63
                val i2 = ((i xor 0x63) or i1) shl 1
                val i3 = -((i or 0x63) and i1.inv())
                val i4 = (i2 and i3) + (i3 or i2)
                XorKt = i4 % 128
                if (i4 % 2 != 0) {
                    return frame.hashCode()
                }
                frame.hashCode()
                throw NullPointerException()
            }

            /**
             * runAction passes the frame returned here to processFaceCheckFrame.
             */
            fun getFrame(): CameraFrame {
                val i = reinterpretKt
                val i1 = (i and 0x58) + (i or 0x58) + 0 - 1
                XorKt = i1 % 128
                i1 % 2
                val frame = this.frame
                val i3 = i xor 5
                val i4 = -(-((i and 5) shl 1))
                val i5 = ((i3 or i4) shl 1) - (i4 xor i3)
                XorKt = i5 % 128
                i5 % 2
                return frame
            }

            /**
             * Produces text such as "ProcessCannyFrame(frame=" followed by the frame's string form
             * and ")".
             */
            override fun toString(): String {
                val s = StringBuilder("ProcessCannyFrame(frame=").append(frame).append(')').toString()
                val i = XorKt
                val i1 = ((i and 0xd.inv()) or (i.inv() and 0xd)) - ((i and 0xd) shl 1).inv() - 1
                reinterpretKt = i1 % 128
                if (i1 % 2 != 0) {
                    44 / 0
                    return s
                }
                return s
            }

            /**
             * Class-wide like the counters above, and shared by all ProcessFaceCheckFrame instances.
             */
            companion object {
                private var XorKt = 1
                private var reinterpretKt = 0
            }
        }
    }
}
