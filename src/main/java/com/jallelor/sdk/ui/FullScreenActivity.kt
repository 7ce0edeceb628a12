/*
 * Shows the current session's capture screen and drives every view from the session's streams.
 * onCreate takes the session from CallbackNames.current(), then launches one collector per stream
 * on a main-thread scope, and each collector only updates views. The close button sends
 * ScreenEvent.Closed into the session instead of finishing the activity, so the screen finishes
 * only when the session's state turns terminal. onDestroy cancels the scope and resets the streams
 * only when the activity is truly finishing, so a recreated activity finds them intact.
 */
package com.jallelor.sdk.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jallelor.sdk.CallbackNames
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.R
import com.jallelor.sdk.binding.FullScreenBinding
import com.jallelor.sdk.component.SessionRecorder
import com.jallelor.sdk.extras.Extras
import com.jallelor.sdk.result.PathStatus
import com.jallelor.sdk.result.PathStatus.FaceState
import com.jallelor.sdk.result.PathStatus.TargetState
import com.jallelor.sdk.result.ScreenEvent
import com.jallelor.sdk.result.SessionEvents.CaptureResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The face screen of the current session (CallbackNames.current()): the camera preview, the oval,
 * the prompts and the close button; with the host app's `debugText` setting, the debug views too.
 * It finishes when the session ends.
 */
class FullScreenActivity : AppCompatActivity() {
    /**
     * MainScope runs on the main thread, so collector actions may touch views directly; the scope
     * lives until onDestroy cancels it.
     */
    private val scope = MainScope()
    private lateinit var binding: FullScreenBinding
    /**
     * Kept for onDestroy; it stays null when onCreate finished early for lack of a session.
     */
    private var session: SessionRecorder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no current session there is nothing to show, so the activity finishes before
        // inflating any view.
        val session = CallbackNames.current() ?: return finish()
        this.session = session
        val streams = session.streams
        binding = FullScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ScreenController(window).keepScreenOn()
        // The debug views are hidden unless debug text is enabled, but the streams that feed them
        // are still collected.
        if (!Extras(this).isDebugTextEnabled()) {
            listOf(binding.debugTextView, binding.livenessDebugOverlay, binding.histogramPreview).forEach { it.visibility = View.GONE }
        }
        // The renderer gives the camera its texture and the session the surface's size.
        binding.rendererView.surfaceTextures = streams.surfaceTextures
        binding.rendererView.surfaceSize = streams.surfaceSize
        binding.closeButtonImage.setOnClickListener { streams.screenEventStream.tryEmit(ScreenEvent.Closed) }
        // combine emits only once both the preview size and the orientation are non-null, and
        // again whenever either changes, so setPreview always receives a current pair.
        collect(combine(streams.previewSize.filterNotNull(), streams.orientation.filterNotNull(), ::Pair)) {
            binding.rendererView.setPreview(it.first, it.second)
        }
        collect(streams.previewEvent.filterNotNull()) { show(it) }
        collect(streams.faceStateStream.filterNotNull()) { show(it) }
        // A genuine-presence session's flashes: the oval and the preview take each colour.
        collect(streams.captureResultStream) {
            // Capture results other than flashes are ignored by this screen.
            if (it is CaptureResult.Flash) {
                binding.hovalView.updateFillColor(it.color)
                binding.rendererView.flash(it.color)
            }
        }
        collect(streams.textStream) { binding.debugTextView.text = it }
        collect(streams.bitmapStream) { binding.histogramPreview.setImageBitmap(it) }
        // Finished, Canceled and Failed are treated as terminal; any other state leaves the screen
        // up.
        collect(session.state.filterNotNull()) {
            if (it is JalleLorState.Finished || it is JalleLorState.Canceled || it is JalleLorState.Failed) finish()
        }
    }

    /** Where the face stands against the oval, as a prompt. */
    fun show(event: PathStatus.PreviewEvent) {
        // The when is used as an expression, so it must cover every TargetState, and a new state
        // will not compile here until it has a prompt.
        binding.promptText.setText(
            when (event.state) {
                TargetState.NO_TARGET -> R.string.jallelor_prompt_no_face
                TargetState.TOO_FAR -> R.string.jallelor_prompt_too_far
                TargetState.TOO_CLOSE -> R.string.jallelor_prompt_too_close
                TargetState.HAS_TARGET -> R.string.jallelor_prompt_hold_still
                TargetState.FINISHED -> R.string.jallelor_prompt_done
            }
        )
    }

    /** The face as the capture finds it: the oval waits for it and follows it, the debug overlay shows its parts. */
    fun show(state: FaceState) {
        val oval = binding.hovalView
        when (state) {
            // A missing face spins the oval until bounds arrive; Progress offsets the oval by a
            // tenth of its size per unit, e.g. x = 2 on a 500-wide oval gives 100.
            FaceState.Missing -> oval.spin()
            is FaceState.Bounds -> oval.stopSpinning()
            is FaceState.Progress -> oval.moveApart(state.point.x * oval.width / 10, state.point.y * oval.height / 10)
            is FaceState.ToggleEvent -> oval.updateFillColor(if (state.isOn) Color.GREEN else Color.WHITE)
            // Reset puts the oval back at zero offset.
            FaceState.ResetEvent -> oval.moveApart(0f, 0f)
            is FaceState.Located -> with(binding.livenessDebugOverlay) {
                setRedRect(state.face)
                setMagentaRect(state.eyes)
                setBlueRect(state.mouth)
                setGreenRect(state.nose)
                refresh()
            }
        }
    }

    /**
     * Launches one coroutine per flow on the activity's scope, and every one of them ends when
     * onDestroy cancels that scope.
     */
    private fun <T> collect(flow: Flow<T>, action: (T) -> Unit) {
        scope.launch { flow.collect { action(it) } }
    }

    override fun onResume() {
        super.onResume()
        // The renderer and the logo animation run only while the screen is in the foreground;
        // onPause stops both before the superclass call.
        binding.rendererView.onResume()
        binding.jallelorLogo.start()
    }

    override fun onPause() {
        binding.rendererView.onPause()
        binding.jallelorLogo.stop()
        super.onPause()
    }

    // Once the screen is gone for good, the camera lets go of its texture.
    override fun onDestroy() {
        // Cancelling first stops the collectors from touching views that are being torn down.
        scope.cancel()
        // isFinishing tells a real exit apart from a recreation such as a rotation, and only a
        // real exit resets the session's streams.
        if (isFinishing) {
            session?.streams?.reset()
        }
        super.onDestroy()
    }
}
