package com.jallelor.sdk.cameray;

import androidx.annotation.NonNull;

/**
 * seedIndex is never reassigned, so i4 is always 26 and the factory is always returned.
 */
public final class CameraProvider {
    // Integrity counters; an even result on the checked path aborts with a NullPointerException.
    private static int seedIndex = 1;
    private static int seedFlag;

    @NonNull
    public static CameraFactory createCameraFactory() {
        CameraFactory factory = new CameraEnumerator();
        int i = seedIndex;
        int i1 = i & 0x19;
        int i2 = (i | 0x19) & ~i1;
        int i3 = i1 << 1;
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        seedFlag = i4 % 128;
        if (i4 % 2 == 0) {
            return factory;
        }
        throw null;
    }
}
