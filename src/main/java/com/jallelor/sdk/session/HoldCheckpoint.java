/*
 * Stores figures for one hold: a number fixed at construction, a best frame and frame count that
 * setFrames replaces together, and a maximum queue size that setQueueSize only ever raises. Every
 * accessor also steps two static counters, checkState and flowState, and several accessors throw
 * when a counter has the wrong parity on entry. Because the counters are static, whether a call on
 * one instance returns or throws depends on earlier calls on every instance. From the initial
 * counter values, getBestFrame followed by getNumber both return normally.
 */
package com.jallelor.sdk.session;

/**
 * Holds a fixed number, plus a best frame and a frame count that start at 1. It also holds a
 * maximum queue size that starts at 0 and only grows.
 */
public final class HoldCheckpoint {
    /**
     * Fixed at construction and read only by getNumber.
     */
    private final int number;
    private int frames;
    /**
     * Zero or negative sizes never replace the starting 0, since setQueueSize stores only strictly
     * larger values.
     */
    private int maxQueueSize;
    // Shared state for the integrity checks woven through every accessor; a bad value makes them throw.
    private static int checkState = 0;
    /**
     * The % 128 keeps both counters in 0..127, and each accessor passes or throws depending on
     * their parity.
     */
    private static int flowState = 1;
    /**
     * Replaced only by setFrames, together with frames, with whatever int is passed.
     */
    private int bestFrame;

    public HoldCheckpoint(int number) {
        this.number = number;
        this.bestFrame = 1;
        this.frames = 1;
    }

    public final int getBestFrame() {
        // Returns only when flowState + 39 is even; otherwise throw null raises
        // NullPointerException. From checkState 0 and flowState 1, i is 40, so the best frame is
        // returned and flowState becomes 43.
        int i = flowState + 40 - 1;
        int i1 = i % 128;
        checkState = i1;
        if ((i % 2 != 0 ? 36 : 69) == 69) {
            int bestFrame = this.bestFrame;
            int i2 = (i1 & ~3 | ~i1 & 3) - ~-(-((i1 & 3) << 1)) - 1;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            return bestFrame;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final int getFrames() {
        // Never throws; flowState ends as (checkState + 95) % 128.
        int i = checkState;
        int i1 = i ^ 0x35;
        int i2 = (i & 0x35) << 1;
        int i3 = (i1 & i2) + (i1 | i2);
        // This first write is replaced below by a value computed again from the original
        // checkState, not from i3.
        flowState = i3 % 128;
        int i4 = i3 % 2;
        int frames = this.frames;
        int i5 = i & 0x5f;
        int i6 = (i | 0x5f) & ~i5;
        int i7 = i5 << 1;
        int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
        flowState = i8 % 128;
        int i9 = i8 % 2;
        return frames;
    }

    public final int getNumber() {
        int i = flowState;
        // Works out to flowState + 85, and an odd result divides by zero, so the number comes back
        // only when flowState is odd.
        int i1 = ((i | 0x56) << 1) - (i ^ 0x56) - 1;
        int i2 = i1 % 128;
        checkState = i2;
        int number;
        if ((i1 % 2 != 0 ? 57 : 35) != 35) {
            number = this.number;
            try {
                int i3 = 19 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            number = this.number;
        }
        // Past the first check i2 is even, so i3, which is i2 + 67, is odd and this throw is not
        // reached; from flowState 43, i1 is 128, checkState becomes 0 and flowState becomes 67.
        int i3 = ((i2 | 0x44) << 1) - (i2 ^ 0x44) - 0 - 1;
        flowState = i3 % 128;
        if ((i3 % 2 == 0 ? 0 : 1) != 1) {
            try {
                int i4 = 4 / 0;
                return number;
            } catch (Throwable e) {
                throw e;
            }
        }
        return number;
    }

    /**
     * Takes the best frame first, then the count. Only checkState changes here, so repeated calls
     * with no other accessor between them see the same flowState and so get the same outcome.
     */
    public final void setFrames(int bestFrame, int frames) {
        // The sizes are stored before the parity check, so they stay set even when flowState is
        // even and 9 / 0 throws.
        int i = flowState + 62 - 1;
        checkState = i % 128;
        int i1 = i % 2 != 0 ? 0 : 1;
        this.bestFrame = bestFrame;
        this.frames = frames;
        if (i1 == 0) {
            try {
                int i2 = 9 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final int getMaxQueueSize() {
        // Never throws; flowState becomes (checkState + 109) % 128 and checkState becomes that
        // plus 89, mod 128.
        int i = checkState;
        int i1 = i & 0x6d;
        int i2 = (i | 0x6d) & ~i1;
        int i3 = -(-(i1 << 1));
        int i4 = (i2 & i3) + (i2 | i3);
        int i5 = i4 % 128;
        flowState = i5;
        int i6 = i4 % 2;
        int maxQueueSize = this.maxQueueSize;
        int i7 = i5 & 0x59;
        int i8 = i5 ^ 0x59 | i7;
        int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
        checkState = i9 % 128;
        int i10 = i9 % 2;
        return maxQueueSize;
    }

    // Keeps the largest queue size seen so far.
    public final void setQueueSize(int queueSize) {
        // Equal or smaller queue sizes are ignored. A larger one is written before either check, so it
        // is kept even when the call throws, which happens whenever checkState is odd on entry.
        int i = checkState + 17;
        int i1 = i % 128;
        flowState = i1;
        int i2 = i % 2;
        int i3 = queueSize > this.maxQueueSize ? 54 : 61;
        int i4 = 1;
        if (i3 == 54) {
            int i5 = (0x6b & ~i1 | i1 & ~0x6b) + ((i1 & 0x6b) << 1);
            checkState = i5 % 128;
            int i6 = i5 % 2 != 0 ? 68 : 83;
            this.maxQueueSize = queueSize;
            if (i6 == 68) {
                try {
                    int i7 = 40 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        // Works from i1 rather than the checkState just written, which it overwrites. From
        // checkState 0, flowState is 17 and a larger size sets checkState to 124; this line then
        // gives 136, checkState becomes 8 and the call returns.
        int i5 = (i1 ^ 0x77) + ((i1 & 0x77) << 1);
        checkState = i5 % 128;
        if ((i5 % 2 == 0 ? 0 : i4) != 0) {
            try {
                int i6 = 16 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
