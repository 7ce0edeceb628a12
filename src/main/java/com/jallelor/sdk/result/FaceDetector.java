/*
 * Declares a face detector whose detectFeatures is a Kotlin suspend function: it returns a
 * FaceFeature or the coroutine suspension marker.
 */
package com.jallelor.sdk.result;

import android.graphics.Bitmap;

import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FaceDetector extends StoppableCoroutineScope {
    @Nullable
    Object detectFeatures(@NotNull Bitmap bitmap, @NotNull Continuation<? super FaceFeature> continuation);
}
