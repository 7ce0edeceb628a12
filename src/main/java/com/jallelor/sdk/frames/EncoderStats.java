/*
 * Encoder events as Java sees them: a suspend recordEncodeTimes that takes a Continuation, and a
 * plain onInitialized.
 */
package com.jallelor.sdk.frames;

import com.jallelor.sdk.utils.FrameRateStats;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EncoderStats {
    @Nullable
    Object recordEncodeTimes(@NotNull FrameRateStats encodeTimes, @NotNull Continuation<? super Unit> continuation);

    void onInitialized();
}
