/*
 * The camera stats contract as Java sees it: recordFrameRates is a Kotlin suspend function and so
 * takes a Continuation, while the other members are plain getters and setters.
 */
package com.jallelor.sdk.frames;

import android.util.Size;

import com.jallelor.sdk.cameray.CameraApi;
import com.jallelor.sdk.utils.FrameRateStats;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CameraStats {
    /**
     * CameraStatsWriter answers this with averageFps of getFrameRates().
     */
    float getFrameRate();

    @NotNull
    FrameRateStats getFrameRates();

    /**
     * Suspending call: the Object result is Unit on completion or the suspension marker, so it
     * carries no frame data.
     */
    @Nullable
    Object recordFrameRates(@NotNull FrameRateStats frameRates, @NotNull Continuation<? super Unit> continuation);

    void setCameraApi(@NotNull CameraApi cameraApi);

    void setPreviewSizes(@NotNull List<Size> sizes);
}
