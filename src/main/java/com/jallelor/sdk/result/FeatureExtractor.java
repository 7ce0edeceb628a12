/*
 * Declares a sensor feature extractor: submitBatch takes a timestamp and a count, and
 * extractFeatures is a suspend function returning SensorSample lists for a timestamp.
 */
package com.jallelor.sdk.result;

import com.jallelor.sdk.session.SensorSample;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FeatureExtractor extends StoppableCoroutineScope {
    void submitBatch(long timestamp, int count);

    @Nullable
    Object extractFeatures(long timestamp, @NotNull Continuation<? super List<SensorSample>> continuation);
}
