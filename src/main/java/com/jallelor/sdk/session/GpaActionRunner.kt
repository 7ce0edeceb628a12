/*
 * Routes each side effect of the session's state machine to the GpaSession method that carries it
 * out, passing along the frame, view state or flash event that the action holds.
 */
package com.jallelor.sdk.session

/**
 * Each action runs exactly one handler, chosen by its subtype; no action falls through to another.
 */
internal suspend fun GpaSession.runAction(action: GpaSession.GpaAction?) {
    when (action) {
        is GpaSession.GpaAction.ProcessFlashingFrame -> processFlashingFrame(action.getFrame())
        is GpaSession.GpaAction.SendView -> showView(action.gpaViewState)
        is GpaSession.GpaAction.FlashWithColor -> emitFlash(action.event)
        is GpaSession.GpaAction.Idle -> runFlashSequence()
        is GpaSession.GpaAction.ProcessFaceCheckFrame -> processFaceCheckFrame(action.getFrame())
        // A null or unknown action does nothing.
        else -> {}
    }
}
