package com.jallelor.sdk.session

import androidx.core.content.ContextCompat
import com.jallelor.sdk.gpa.FlashColor

/**
 * Flash progress step:
 * - Resolves the colour from the theme configuration
 * - Updates the overlay and sends a flash event with the progress fraction to the state machine
 */
internal class FlashProgressJob(
    private val controller: StateHost,
    private val config: FlashColor?,
    private val progress: Int,
    private val durationMs: Int
) {
    fun run() {
        val color = ContextCompat.getColor(controller.context, config!!.colorRes)
        // Progress counts from zero: progress 4 of 10 steps gives 0.5.
        val f = (progress + 1).toFloat() / controller.flashHandler.flashTotal()
        controller.flashHandler.configure(controller.flashConfig.aspectRatio, controller.retryPolicy.readFloat())
        // The last flag uses progress without the +1: with 10 steps it turns true at progress 8.
        controller.stateMachine
            .transition(StateHost.FlashAction.FlashWithColor(color, f, durationMs.toLong(),  progress.toDouble() >= controller.flashHandler.flashTotal() * 0.8))
    }
}
