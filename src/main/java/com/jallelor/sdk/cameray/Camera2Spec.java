/*
 * Holds a camera's index, lens facing and id as an immutable CameraSpec that always reports the
 * Camera2 API. Every getter and toString also steps two static counters shared by all instances.
 * Whether a call returns or throws therefore depends on calls made earlier on any instance, not
 * only on this object's own fields.
 */
package com.jallelor.sdk.cameray;

import androidx.annotation.NonNull;

public final class Camera2Spec implements CameraSpec {
    // Counters stepped on every call; their parity decides whether a call returns or throws.
    private static int seedA = 0;
    private static int seedB = 1;
    private final int index;
    private final LensFacing lensFacing;
    private final String id;

    public Camera2Spec(int index, @NonNull LensFacing lensFacing, String id) {
        this.index = index;
        this.lensFacing = lensFacing;
        this.id = id;
    }

    @Override
    public final CameraApi getCameraApi() {
        // Example: with the starting seedB of 1, step is 74, which is even, so the first call
        // returns CAMERA2 and leaves seedA at 74 and seedB at 109.
        int step = seedB + 73;
        seedA = step % 128;
        if (step % 2 == 0) {
            CameraApi cameraApi = CameraApi.CAMERA2;
            seedB = (seedA + 35) % 128;
            return cameraApi;
        }
        throw new NullPointerException();
    }

    @Override
    public final int getIndex() {
        int step = seedB + 57;
        int counter = step % 128;
        seedA = counter;
        if (step % 2 == 0) {
            int index = this.index;
            int next = counter + 1;
            seedB = next % 128;
            if (next % 2 != 0) {
                return index;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public final String getId() {
        int step = seedA + 103;
        seedB = step % 128;
        if (step % 2 != 0) {
            return this.id;
        }
        throw new NullPointerException();
    }

    @Override
    public final LensFacing getLensFacing() {
        // Unlike the other getters, this one has no throwing branch; it only advances both
        // counters before returning.
        int counter = (seedA + 7) % 128;
        seedB = counter;
        LensFacing lensFacing = this.lensFacing;
        seedA = (counter + 97) % 128;
        return lensFacing;
    }

    @NonNull
    @Override
    public final String toString() {
        // The string is built before the counter check, so the work is done even when the call
        // then throws.
        StringBuilder sb = new StringBuilder();
        sb.append("Camera2Spec{id='");
        sb.append(this.id);
        sb.append('\'');
        sb.append(", cameraLensFacing=");
        sb.append(this.lensFacing);
        sb.append('}');
        String result = sb.toString();

        int step = seedA + 45;
        seedB = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        return result;
    }
}
