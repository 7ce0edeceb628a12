package com.jallelor.sdk.frames;

import com.jallelor.sdk.utils.FrameRateStats;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FrameStopper {
    @Nullable
    Object processFrame(@NotNull FrameRateStats deviceInfo, @NotNull Continuation<? super Unit> continuation);

    void stop();
}
