/*
 * Drives a FloatArrayTween between two fixed float arrays in either direction. restart animates
 * from endValues back to startValues over restartDuration, and advance animates from startValues
 * to endValues over a share of the setDuration value or over advanceDuration. Each of these calls
 * replaces the current tween, and getCurrentValues samples whichever tween is current.
 */
package com.jallelor.sdk.animation3;

public final class TweenController {
    // Counters that drive the opaque control-flow checks.
    private static int checkCounter = 1;
    private static int stepCounter = 0;
    /**
     * -1 means no duration has been set, so advance() falls back to advanceDuration.
     */
    private long duration = -1L;
    private FloatArrayTween tween;
    private final float[] endValues;
    private final long restartDuration;
    private final long advanceDuration;
    private final float[] startValues;

    public TweenController(float[] startValues, float[] endValues) {
        this.startValues = startValues;
        this.endValues = endValues;
        this.restartDuration = 1000L;
        this.advanceDuration = 1200L;
        // This tween is never started, so getCurrentValues returns the endValues array itself
        // until restart or advance runs.
        this.tween = new FloatArrayTween(1000L, endValues, startValues);
    }

    public final void restart() {
        // Unlike the constructor's tween, this one is started at once, so sampling moves towards
        // startValues from now on.
        this.tween = new FloatArrayTween(this.restartDuration, this.endValues, this.startValues);
        this.tween.start();
        int i = checkCounter;
        int i2 = (i & 111) + (i | 111);
        stepCounter = i2 % 128;
        if ((i2 % 2 != 0 ? 96 : 18) == 18) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final float[] getCurrentValues() {
        int i = stepCounter + 37;
        checkCounter = i % 128;
        if ((i % 2 == 0 ? 0 : 1) != 0) {
            // The result depends on how long ago restart or advance last ran.
            return this.tween.getValue();
        }
        float[] value = this.tween.getValue();
        int i2 = 43 / 0;
        return value;
    }

    public final void advance() {
        int i = stepCounter + 12;
        int i1 = ((i | 0xffffffff) << 1) - ~i;
        checkCounter = i1 % 128;
        int i2 = i1 % 2;
        int i3 = 0;
        if ((i2 == 0 ? 1 : 0) != 1) {
            long duration = this.duration;
            if (duration != -1L) {
                // Takes 15/80 of the set duration: 800 gives 150 ms, while 1 to 5 give 0, which
                // makes every fraction NaN. Multiplying first overflows for durations above
                // Long.MAX_VALUE / 15.
                long scaledDuration = duration * 15L / 80L;
                this.tween = new FloatArrayTween(scaledDuration, this.startValues, this.endValues);
                int i4 = stepCounter;
                int i5 = ((i4 | 0x3c) << 1) - (i4 ^ 0x3c);
                int i6 = ~i5 + ((i5 & ~0) << 1);
                checkCounter = i6 % 128;
                int i7 = i6 % 2;
            } else {
                // With no duration set, this branch uses the 1200 ms fixed in the constructor.
                this.tween = new FloatArrayTween(this.advanceDuration, this.startValues, this.endValues);
                int i4 = checkCounter;
                int i5 = i4 & ~0x4d | ~i4 & 0x4d;
                int i6 = (i4 & 0x4d) << 1;
                int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
                stepCounter = i7 % 128;
                int i8 = i7 % 2;
            }
            this.tween.start();
            int i4 = stepCounter + 87 - 1;
            int i5 = ~i4 + ((i4 & ~0) << 1);
            checkCounter = i5 % 128;
            if ((i5 % 2 == 0 ? 1 : i3) != 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final void setDuration(long duration) {
        int i = stepCounter;
        int i1 = (i & 0xd) - ~(i | 0xd) - 1;
        checkCounter = i1 % 128;
        int i2 = i1 % 2;
        // Only the next advance reads this; a running tween keeps its own duration. Passing -1
        // brings back the advanceDuration fallback.
        this.duration = duration;
        int i3 = i & 1;
        int i4 = (~i3 & (i | 1)) + (i3 << 1);
        checkCounter = i4 % 128;
        if ((i4 % 2 != 0 ? 0 : 1) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
