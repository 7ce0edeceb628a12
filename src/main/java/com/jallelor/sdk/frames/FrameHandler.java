package com.jallelor.sdk.frames;

import com.jallelor.sdk.utils.FrameRateStats;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameHandler {
    @Nullable
    Object handleFrames(@NotNull FrameRateStats deviceInfo, @NotNull FrameRateStats deviceInfo2, @NotNull Continuation<? super Unit> continuation);

    void onRelease();

    void onStart();

    void onStop();
}
