/*
 * Stores a lens facing and an orientation for later frames; setSourceAndOrientation sets them
 * together and two getters read them. Every call also advances two static counters shared by all
 * instances. The setter derives sequenceCounter from sequenceState, each getter derives
 * sequenceState from sequenceCounter, and a parity test on the result chooses between returning
 * and throwing. Starting from state 1, these steps keep state odd and counter even, so any order
 * of calls returns normally.
 */
package com.jallelor.sdk.frame;

import com.jallelor.sdk.cameray.LensFacing;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the lens and orientation of the frames that follow. Both counters are static, so every
 * instance shares them.
 */
public final class FrameSettings {
    // Integrity counters; while they stay in step the throwing branches below are never taken.
    private static int sequenceState = 1;
    private static int sequenceCounter = 0;
    @Nullable
    private LensFacing source;
    private int orientation;

    @Nullable
    public final LensFacing getSource() {
        int seed = sequenceCounter;
        int step = ((seed | 0x55) << 1) - (seed ^ 0x55);
        sequenceState = step % 128;
        int parity = step % 2;
        LensFacing source = this.source;
        // (seed ^ 0x1c) + ((seed & 0x1c) << 1) is seed + 28, and ((mixed | -1) << 1) - ~mixed is
        // mixed - 1; with counter 44 after a setter call, next is 71 and the source comes back.
        int mixed = (seed ^ 0x1c) + ((seed & 0x1c) << 1);
        // mixed is seed + 28 and next is seed + 27, so the source is returned whenever
        // sequenceCounter is even. From 0, next is 27, which also leaves sequenceState odd.
        int next = ((mixed | 0xffffffff) << 1) - ~mixed;
        sequenceState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 1) {
            return source;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final int getOrientation() {
        int seed = sequenceCounter;
        int sum = (seed & 0x64) + (seed | 0x64);
        // step is seed + 99, which is odd for an even sequenceCounter; 0 gives 99.
        int step = ~sum + ((sum & ~0) << 1);
        sequenceState = step % 128;
        int orientation;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            orientation = this.orientation;
        } else {
            orientation = this.orientation;
            try {
                // Integer division by zero throws ArithmeticException, which is rethrown
                // unchanged; orientation has been read but is not returned on this path.
                int trap = 23 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        // next is seed + 91, so from counter 44 sequenceState becomes 7, odd, as the setter needs.
        int next = (seed ^ 0x5b) + ((seed & 0x5b) << 1);
        sequenceState = next % 128;
        int parity = next % 2;
        return orientation;
    }

    public final void setSourceAndOrientation(@Nullable LensFacing source, int orientation) {
        int seed = sequenceState;
        int flipped = seed ^ 0x2b;
        int doubled = (seed & 0x2b | flipped) << 1;
        int negated = -flipped;
        // step is sequenceState + 43, so an odd state gives an even sequenceCounter; 1 gives 44,
        // keeping both getters on their returning path.
        int step = (doubled ^ negated) + ((doubled & negated) << 1);
        sequenceCounter = step % 128;
        // valid is 1 only for an even step, which needs an odd sequenceState; the setter never
        // writes sequenceState, so repeated setter calls all see the same state.
        int valid = step % 2 != 0 ? 0 : 1;
        // The fields are set before the check, so they hold the new values even if it throws.
        this.source = source;
        this.orientation = orientation;
        if (valid != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
