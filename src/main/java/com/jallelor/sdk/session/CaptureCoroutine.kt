package com.jallelor.sdk.session

/**
 * Each action runs exactly one handler, chosen by its subtype; no action falls through to another.
 */
private suspend fun StateHost.CaptureCoroutine(action: StateHost.GpaAction?) {
    when (action) {
        is StateHost.GpaAction.ProcessFlashingFrame -> handleFrame(action.frame)
        is StateHost.GpaAction.SendView -> runDoStep(action.gpaViewState)
        is StateHost.GpaAction.FlashWithColor -> handleEvent(action.event)
        is StateHost.GpaAction.Idle -> start()
        is StateHost.GpaAction.ProcessCannyFrame -> processFrame(action.frame)
        // A null or unknown action does nothing.
        else -> {}
    }
}
