/*
 * Turns a profile's colour list into a timed sequence on a thread named GpaFlash, so the listener
 * is called on that thread and not on the caller's. Nothing runs until configure is called; the
 * first call starts the thread, and later calls only retune holdMillis. index and holdMillis are
 * volatile because the worker and the callers of currentIndex and configure reach them from
 * different threads.
 */
package com.jallelor.sdk.gpa

import com.jallelor.sdk.chain.FlashColors
import com.jallelor.sdk.config.GenuinePresenceSettings
import kotlin.concurrent.thread

/**
 * Runs the flash sequence of a genuine-presence session on a thread of its own: each colour of
 * [flashConfig] in turn is reported as a step, stays for the profile's flash time and is then
 * reported complete, and stays on while the camera takes a frame under it before the next colour.
 */
class FlashHandler(flashConfig: FlashColors, private val params: GenuinePresenceSettings, private val listener: Listener) {

    interface Listener {
        /** The current colour has been shown long enough: a frame taken now is lit by it. */
        fun onFlashComplete()

        /** Colour [index] is to be shown for [durationMs]. */
        fun onFlashStep(index: Int, color: FlashColor?, durationMs: Int)
    }

    /**
     * A missing colors array gives an empty list and a worker that ends at once; an unknown name
     * makes valueOf throw while the handler is being constructed.
     */
    private val flashColors: List<FlashColor> = flashConfig.json.optJSONArray("colors").let { colors ->
        List(colors?.length() ?: 0) { FlashColor.valueOf(colors!!.getString(it)) }
    }

    @Volatile
    private var index = 0

    @Volatile
    private var holdMillis = 0L

    private var runner: Thread? = null

    fun flashTotal(): Int = flashColors.size

    /** The frames the sequence takes, one per colour. */
    fun frameCount(): Int = flashColors.size

    /**
     * The last colour that has completed, or the number of colours once the last has: a frame taken
     * late, after the next colour has begun, still reads its own colour.
     */
    fun currentIndex(): Int = index

    /**
     * Sets how long a completed colour stays: two frames of a camera at [frameRate] frames a
     * second, and at least [retryDelay] ms; the first call starts the sequence.
     */
    @Synchronized
    fun configure(frameRate: Float, retryDelay: Float) {
        // 2000 / frameRate is a Float that toLong truncates: at 30 fps that is 66 ms, so a
        // retryDelay of 100 gives a hold of 100 ms; a frame rate of 0 or less leaves only
        // retryDelay.
        val framesMillis = if (frameRate > 0) (2000 / frameRate).toLong() else 0L
        holdMillis = maxOf(framesMillis, retryDelay.toLong())
        // runner is checked and set under the lock and is never cleared, so only one worker is
        // ever started, even after release.
        if (runner == null) {
            runner = thread(name = "GpaFlash") { runSequence() }
        }
    }

    private fun runSequence() {
        try {
            flashColors.forEachIndexed { i, color ->
                listener.onFlashStep(i, color, params.flashMillis)
                Thread.sleep(params.flashMillis.toLong())
                // index stays 0 until the first colour completes; with three colours it then reads
                // 0, 1 and 3, because the last completion jumps straight to the size.
                index = if (i == flashColors.lastIndex) flashColors.size else i
                listener.onFlashComplete()
                Thread.sleep(holdMillis)
            }
        } catch (e: InterruptedException) {
            // released while running: no more colours
        }
    }

    @Synchronized
    fun release() {
        // Does nothing before configure; after it, the interrupt ends the worker at its current or
        // next sleep, and a listener call already running finishes first.
        runner?.interrupt()
    }
}
