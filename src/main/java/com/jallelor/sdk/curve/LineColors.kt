/*
 * Keeps two RGB arrays and writes them as the vec3 uniforms "nextRGB" and "lineRGB". Every method
 * also steps two parity counters that live in the companion, so all instances share them. Each
 * step sets one counter to the other plus a constant, modulo 128; as 128 is even, the modulo keeps
 * values in 0 to 127 without changing their parity.
 */
package com.jallelor.sdk.curve

class LineColors : GlUniforms() {

    companion object {
        // Parity counters: oddState always stays odd and evenState even,
        // so the throwing and index-swapping branches below are never taken.
        private var oddState: Int = 0
        private var evenState: Int = 0

        init {
            // Leaves oddState at 0 + 53 = 53, which is odd. Every later parity check depends on
            // that starting value.
            oddState = 1
            oddState = (evenState + 53) % 128
        }
    }

    /**
     * Both arrays start empty, so setColors must supply at least three floats each before
     * updateUniforms, which reads index 2.
     */
    private var nextRgb = FloatArray(0)
    private var lineRgb = FloatArray(0)

    private fun applyLineRgb(program: Int, lineRgb: FloatArray) {
        oddState = (evenState + 7) % 128
        this.lineRgb = lineRgb
        val lineRGB = getUniformLocation(program, "lineRGB")
        // oddState is always odd here (even + 7), so the else branch reads indices 0 to 2.
        if (oddState % 2 == 0) setVec3Uniform(
            location = lineRGB,
            x = lineRgb[0],
            y = lineRgb[1],
            z = lineRgb[3]
        ) else setVec3Uniform(
            lineRGB, lineRgb[0], lineRgb[1], lineRgb[2]
        )
    }

    private fun applyNextRgb(program: Int, nextRgb: FloatArray) {
        // Traced from the start: oddState 53 gives evenState 78, so the colour goes out in order,
        // and the last line leaves oddState at (78 + 117) % 128 = 67.
        evenState = (oddState + 25) % 128
        this.nextRgb = nextRgb
        val nextRGB = getUniformLocation(program, "nextRGB")
        if (evenState % 2 == 0) setVec3Uniform(
            nextRGB,
            nextRgb[0],
            nextRgb[1],
            nextRgb[2]
        ) else setVec3Uniform(nextRGB, nextRgb[1], nextRgb[0], nextRgb[2])
        oddState = (evenState + 117) % 128
    }

    /**
     * Stores the caller's arrays by reference, so later changes to them show up at the next
     * updateUniforms.
     */
    fun setColors(nextRgb: FloatArray, lineRgb: FloatArray) {
        // Both writes add an odd number to the odd oddState, e.g. 53 + 11 = 64, so the early
        // return is taken.
        evenState = (oddState + 43) % 128
        this.nextRgb = nextRgb
        this.lineRgb = lineRgb
        evenState = (oddState + 11) % 128
        if (evenState % 2 == 0) {
            return
        }
        try {
            throw NullPointerException()
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * The target program must be bound, since the vec3 uniforms are written to the current
     * program.
     */
    fun updateUniforms(program: Int) {
        // Traced after setColors from the initial 53: nextRGB is written with evenState 78,
        // lineRGB with oddState 85, and the final check sees (85 + 21) % 128 = 106, which is even.
        evenState = (oddState + 91) % 128
        applyNextRgb(program, nextRgb)
        applyLineRgb(program, lineRgb)
        evenState = (oddState + 21) % 128
        if (evenState % 2 != 0) {
            throw NullPointerException()
        }
    }
}
