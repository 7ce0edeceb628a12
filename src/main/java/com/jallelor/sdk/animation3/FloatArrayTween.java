/*
 * Interpolates float arrays component by component for the Tween base class. Tween.getValue turns
 * elapsed time into a fraction, computeValue hands it to lerp, and lerp builds a new array from
 * the shared startValue and endValue arrays. Two static counters are rewritten on each call, and
 * their parity selects between branches.
 */
package com.jallelor.sdk.animation3;

public final class FloatArrayTween extends Tween<float[]> {
    // Counters that drive the opaque control-flow checks.
    private static int checkCounter = 1;
    private static int stepCounter = 0;

    public FloatArrayTween(long duration, float[] startValue, float[] endValue) {
        super(duration, startValue, endValue);
    }

    // Linearly interpolates each component from startValue towards endValue.
    private float[] lerp(float f) {
        int i = stepCounter + 68;
        int i1 = (i & ~0) + (i | 0xffffffff);
        checkCounter = i1 % 128;
        float[] values;
        int index;
        if ((i1 % 2 == 0 ? 77 : 74) != 77) {
            // The output length follows startValue; endValue must be at least as long, or reading
            // endValue[index] throws ArrayIndexOutOfBoundsException.
            values = new float[this.startValue.length];
            index = 0;
        } else {
            values = new float[this.startValue.length];
            index = 1;
        }
        while ((index < values.length ? 93 : 32) != 32) {
            int i3 = stepCounter;
            int i4 = i3 & 0x1d;
            int i5 = ((i3 | 0x1d) & ~i4) - ~(i4 << 1) - 1;
            int i6 = i5 % 128;
            checkCounter = i6;
            int i7 = i5 % 2;
            // Example: start 2, end 10 and f 0.25 give 2 + 8 * 0.25 = 4; f 0 gives the start and f
            // 1 gives the end, up to float rounding.
            float start = this.startValue[index];
            values[index] = start + (this.endValue[index] - start) * f;
            // The bit arithmetic in this line and the next four reduces to index + 1, so the loop
            // moves on one component per pass.
            int i8 = index | 0xffffffc2;
            int i9 = i8 << 1;
            int i10 = -(~(index & ~0x3d) & i8);
            int i11 = ((i9 | i10) << 1) - (i10 ^ i9) + 64;
            index = (i11 & ~0) + (i11 | 0xffffffff);
            int i12 = i6 & 0x25;
            int i13 = i12 + (i6 ^ 0x25 | i12);
            stepCounter = i13 % 128;
            int i14 = i13 % 2;
        }
        int i3 = checkCounter + 2 - 1;
        stepCounter = i3 % 128;
        int i4 = i3 % 2;
        return values;
    }

    @Override
    protected final float[] computeValue(float f) {
        int i = checkCounter + 88;
        int i1 = (i & ~0) + (i | 0xffffffff);
        stepCounter = i1 % 128;
        int i2 = i1 % 2 != 0 ? 34 : 19;
        // lerp allocates a new array on each call, so a caller can change the result without
        // touching the endpoint arrays.
        float[] lerp = lerp(f);
        if (i2 != 19) {
            try {
                int i3 = 74 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return lerp;
    }
}
