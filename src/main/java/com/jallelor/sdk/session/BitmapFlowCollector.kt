package com.jallelor.sdk.session

import com.jallelor.sdk.face.FaceResult
import com.jallelor.sdk.result.SessionEvents.CaptureResult
import com.jallelor.sdk.result.SessionEvents.ErrorState
import com.tinder.StateMachine
import kotlinx.coroutines.flow.p_2

internal class BitmapFlowCollector(
    private val dataFlow: p_2<ErrorState>,
    private val startFlow: p_2<CaptureResult>,
    private val stateMachine: StateMachine<GpaState, FlashAction, GpaAction>,
) : BaseController() {

    private var cannyState: FaceResult? = null

    // Emits the capture result of a flash; only the final flash is followed by the completed state
    private suspend fun emitFlash(flash: FlashAction.FlashWithColor) {
        startFlow.emit(CaptureResult(flash.color, flash.progress, flash.estimatedDurationMillis))
        if (!flash.isFinal) return
        // Runs only after the final flash's capture result has already been emitted on startFlow.
        dataFlow.emit(ErrorState.Completed)
    }

    private fun endFlash() {
        // Ending a flash emits nothing on either flow; it only sends FlashNone to the state
        // machine.
        stateMachine.transition(FlashAction.FlashNone)
    }

    companion object
}
