package com.jallelor.sdk.frames;

import com.jallelor.sdk.utils.DeviceInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FaceDetectorStats {
    @Nullable
    Object recordStats(@NotNull DeviceInfo frameRates, @NotNull DeviceInfo detectTimes, @NotNull Continuation<? super Unit> continuation);

    void onDetecting();

    void onInitialized();

    void onFaceFound();
}
