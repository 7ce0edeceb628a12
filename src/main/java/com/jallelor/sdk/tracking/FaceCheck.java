/*
 * Defines the per-frame face check: the camera's state (exposure lock, focal length, EXIF data) is
 * pushed in through the setters whenever it changes, and each frame then goes through
 * processFrame. Callback reports when measuring should begin and end. getFaceBitmap, describe and
 * getGain read back what the frames processed so far left behind.
 */
package com.jallelor.sdk.tracking;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallelor.sdk.cameray.ExifData;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.result.FaceResult;

/**
 * Checks each frame's face for distance and light, with the camera's state fed in as it changes.
 */
public interface FaceCheck {

    /** Told when measuring should start (exposure locked) and stop again. */
    interface Callback {
        void onStart();

        void onStop();
    }

    /** Whether the camera's exposure is locked. */
    void setExposureLocked(boolean locked);

    /** The lens's focal length. */
    void setFocalLength(float focalLength);

    /**
     * The face feature may be null for a frame, and a null result means the frame produced none.
     */
    @Nullable
    FaceResult processFrame(@NonNull Bitmap bitmap, @Nullable FaceFeature faceFeature);

    /** The face part of the last frame that had a face. */
    @Nullable
    Bitmap getFaceBitmap();

    /** The expressions and the values they last saw, one per line. */
    String describe();

    double getGain();

    void setExifData(ExifData exifData);
}
