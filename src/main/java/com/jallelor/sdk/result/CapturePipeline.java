/*
 * A frame pipeline that runs as a stoppable coroutine scope and reports a status. processFrame
 * follows Kotlin's suspend-function calling convention: the caller passes a Continuation, and the
 * return value is either the result or a marker that the call suspended.
 */
package com.jallelor.sdk.result;

import com.jallelor.sdk.cameray.CameraFrame;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CapturePipeline extends StoppableCoroutineScope {
    int getStatus();

    /**
     * Suspends once per frame and completes with Unit, so nothing is handed back to the caller.
     */
    @Nullable
    Object processFrame(@NotNull CameraFrame frame, @NotNull Continuation<? super Unit> continuation);
}
