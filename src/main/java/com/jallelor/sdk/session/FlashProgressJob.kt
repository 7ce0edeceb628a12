package com.jallelor.sdk.session

import androidx.core.content.ContextCompat
import com.jallelor.sdk.gpa.FlashColor

/**
 * Flash progress step:
 * - Resolves the colour from the theme configuration
 * - Updates the overlay and sends a flash event with the progress fraction to the state machine
 */
internal class FlashProgressJob(
    private val session: GpaSession,
    private val frame: FlashColor?,
    private val progress: Int,
    private val durationMs: Int
) {
    fun run() {
        val color = ContextCompat.getColor(session.context, frame!!.colorRes)
        // Progress counts from zero: progress 4 of 10 steps gives 0.5.
        val f = (progress + 1).toFloat() / session.flashHandler.flashTotal()
        session.flashHandler.configure(session.cameraStats.frameRate, session.rendererFrameRate.readFloat())
        // The last flag uses progress without the +1: with 10 steps it turns true at progress 8.
        session.stateMachine
            .transition(GpaSession.FlashAction.FlashWithColor(color, f, durationMs.toLong(),  progress.toDouble() >= session.flashHandler.flashTotal() * 0.8))
    }
}
