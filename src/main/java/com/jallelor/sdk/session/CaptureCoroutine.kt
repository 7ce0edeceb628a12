package com.jallelor.sdk.session

/**
 * Each action runs exactly one handler, chosen by its subtype; no action falls through to another.
 */
internal suspend fun StateHost.CaptureCoroutine(action: StateHost.GpaAction?) {
    when (action) {
        is StateHost.GpaAction.ProcessFlashingFrame -> runSequence(action.getFrame())
        is StateHost.GpaAction.SendView -> runDoStep(action.gpaViewState)
        is StateHost.GpaAction.FlashWithColor -> emitFlash(action.event)
        is StateHost.GpaAction.Idle -> runFlashSequence()
        is StateHost.GpaAction.ProcessCannyFrame -> processCannyFrame(action.getFrame())
        // A null or unknown action does nothing.
        else -> {}
    }
}
