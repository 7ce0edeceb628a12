/*
 * An immutable record that pairs a frame's camera state with its timestamp and state text, plus
 * the light sensor's reading, which is null when no sensor value was given.
 */
package com.jallelor.sdk.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The light measures of one frame, with its time, its face path state and the light sensor's lux.
 */
public final class LuxData {
    @NonNull
    public final CameraState metrics;
    public final long time;
    @NonNull
    public final String state;
    @Nullable
    public final Float sLux;

    public LuxData(@NonNull CameraState metrics, long time, @NonNull String state, @Nullable Float sLux) {
        this.metrics = metrics;
        this.time = time;
        this.state = state;
        this.sLux = sLux;
    }
}
