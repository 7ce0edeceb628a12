/*
 * Base for interpolation between a start and an end value over a duration in milliseconds. start
 * records the wall-clock time, and getValue maps the time since then to a fraction that subclasses
 * turn into a value through computeValue. Until start has been called, getValue hands back
 * startValue itself.
 */
package com.jallelor.sdk.animation3;

public abstract class Tween<T> {
    // Counters that drive the opaque control-flow checks.
    private static int checkCounter = 1;
    private static int stepCounter = 0;
    private final long duration;
    /**
     * Package-private so subclasses in this package, such as FloatArrayTween, can read both
     * endpoints directly.
     */
    final T endValue;
    final T startValue;
    /**
     * -1 marks a tween that has not been started; getValue tests for it before using the clock.
     */
    private long startTime = -1L;

    protected abstract T computeValue(float f);

    Tween(long duration, T startValue, T endValue) {
        this.duration = duration;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public final void start() {
        int i = checkCounter;
        int i1 = ((i ^ 0x61 | i & 0x61) << 1) - (~i & 0x61 | i & ~0x61);
        stepCounter = i1 % 128;
        int i2 = i1 % 2;
        // Calling start again moves the time origin, so the tween replays from its beginning.
        this.startTime = System.currentTimeMillis();
        int i3 = stepCounter;
        int i4 = i3 & 0x65;
        int i5 = i4 - ~(i3 ^ 0x65 | i4) - 1;
        checkCounter = i5 % 128;
        if ((i5 % 2 == 0 ? 36 : 13) == 13) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final T getValue() {
        int i = checkCounter;
        int i1 = i & 0x27;
        int i2 = i1 + (i ^ 0x27 | i1);
        int i3 = i2 % 128;
        stepCounter = i3;
        if ((i2 % 2 != 0 ? 8 : 22) == 22) {
            long startTime = this.startTime;
            int i4 = 0;
            if ((startTime == -1L ? 1 : 0) != 1) {
                // Elapsed time is capped at duration, so the fraction stays at 1 once the time is
                // up: with duration 1000, 250 ms gives 0.25 and 1500 ms gives 1.0. A duration of 0
                // gives 0 divided by 0, which is NaN in float arithmetic.
                T computeValue = computeValue((float) Math.min(System.currentTimeMillis() - this.startTime, this.duration) / this.duration);
                int i5 = checkCounter + 2 - 1;
                stepCounter = i5 % 128;
                if ((i5 % 2 != 0 ? 1 : i4) != 1) {
                    return computeValue;
                }
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            int i5 = i3 & 0x5d;
            int i6 = (i3 | 0x5d) & ~i5;
            int i7 = i5 << 1;
            int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
            int i9 = i8 % 128;
            checkCounter = i9;
            int i10 = i8 % 2;
            // Before start, the stored start object is returned as is rather than as a copy, so
            // changes made by the caller reach the tween.
            T t = this.startValue;
            int i11 = i9 & 0x39;
            int i12 = i9 ^ 0x39 | i11;
            int i13 = ((i11 | i12) << 1) - (i12 ^ i11);
            stepCounter = i13 % 128;
            if ((i13 % 2 != 0 ? 0 : 1) != 0) {
                return t;
            }
            try {
                int i14 = 1 / 0;
                return t;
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
}
