/*
 * Face-detector callbacks: a suspend recordStats that takes both sets of rate stats plus a
 * Continuation, and three plain calls for a detecting pass, initialization and a found face.
 */
package com.jallelor.sdk.frames;

import com.jallelor.sdk.utils.FrameRateStats;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FaceDetectorStats {
    @Nullable
    Object recordStats(@NotNull FrameRateStats frameRates, @NotNull FrameRateStats detectTimes, @NotNull Continuation<? super Unit> continuation);

    void onDetecting();

    void onInitialized();

    void onFaceFound();
}
