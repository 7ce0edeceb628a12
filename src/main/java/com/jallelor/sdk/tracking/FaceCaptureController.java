/*
 * Turns camera frames into face-capture results. processFrame receives a bitmap and an optional
 * detected face, crops the face's central area and measures its blue channel. It passes the face
 * size and histogram to a shared TrackingState, then maps that state's brightness and distance
 * checks to a FacePath. On Camera1, frames first go through a gate driven by setExposureLocked.
 * While the gate is inactive, a frame can only fire callback.onStart and yields null. While it is
 * active, frames are evaluated, and onStop fires when the face disappears or TrackingState's stop
 * delay has elapsed.
 */
package com.jallelor.sdk.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallelor.sdk.cameray.CameraApi;
import com.jallelor.sdk.cameray.ExifData;
import com.jallelor.sdk.cameray.CameraSettings;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.result.FacePath;
import com.jallelor.sdk.result.FaceResult;

public class FaceCaptureController implements FaceCheck {
    // Call-sequence counters; some parities make a call fail on purpose
    private static int tokenSeed = 1;
    private static int tokenState;

    /**
     * Holds the per-frame face size and histogram, plus the focal length and EXIF configuration.
     * It computes the CameraState and the bright, far and close checks that evaluateFrame reads.
     */
    private final TrackingState trackingState;

    /**
     * Chooses the route: Camera1 frames go through the timed gate in evaluateTimedFrame, while any
     * other API goes straight to evaluateFrame.
     */
    private final CameraApi cameraApi;

    /**
     * Central crop of the most recent evaluated face, returned by getFaceBitmap; it is reset to
     * null by any evaluated frame without a face.
     */
    @Nullable
    private Bitmap faceBitmap;

    private final Callback callback;

    /**
     * Wall-clock time of the last setExposureLocked on Camera1. It stays 0 until then, so elapsed equals
     * the full current time in millis.
     */
    private long stateChangedAt;

    /**
     * Changed only by setExposureLocked on Camera1; while false, evaluateTimedFrame reports no
     * result.
     */
    private boolean active = false;

    /**
     * While true, the next inactive Camera1 frame fires onStart without needing a face or the
     * start delay, and that frame clears the flag.
     */
    private boolean stopReported = false;

    public FaceCaptureController(@NonNull Context context, CameraApi cameraApi, @NonNull TrackingExpressions expressions, Callback callback, @NonNull CameraSettings cameraSettings) {
        this.stateChangedAt = 0;
        this.trackingState = new TrackingState(context, expressions, cameraSettings);
        this.cameraApi = cameraApi;
        this.callback = callback;
    }

    /**
     * Asks TrackingState whether the millis since the last exposure change satisfy its start rule.
     */
    private boolean startDelayElapsed(long elapsed) {
        tokenState = (tokenSeed + 29) % 128;
        boolean elapsedResult = this.trackingState.evaluateStart(elapsed);
        int check = tokenState + 105;
        tokenSeed = check % 128;
        if (check % 2 != 0) {
            return elapsedResult;
        }
        throw new NullPointerException();
    }

    /**
     * Builds a FaceResult for one frame, and for a detected face also refreshes faceBitmap and the
     * tracking inputs.
     */
    private FaceResult evaluateFrame(@NonNull Bitmap bitmap, @Nullable FaceFeature faceFeature) {
        tokenState = (tokenSeed + 27) % 128;
        if (faceFeature == null) {
            int check = tokenState + 47;
            tokenSeed = check % 128;
            // Size, histogram and the kept crop are cleared before analyze runs, so a frame
            // without a face never reuses the previous face's data.
            this.trackingState.setFaceSize(null);
            this.trackingState.setHistogram(null);
            this.faceBitmap = null;
            if (check % 2 == 0) {
                throw new NullPointerException();
            }
        } else {
            RectF rectF = faceFeature.getBounds();
            // Trim the face box to its central part
            int horizontalMargin = (int) ((rectF.right - rectF.left) * 0.6d / 2.0d);
            int verticalMargin = (int) ((rectF.bottom - rectF.top) * 0.4d / 2.0d);
            // Keeps the middle 40% of the width and 60% of the height. For example, a box at left
            // 10, top 20, 100 wide and 200 tall gives margins 30 and 40, so the crop is x 40, y
            // 60, 40 wide and 120 tall.
            Bitmap cropped = this.faceBitmap = ImageUtils.crop(bitmap,
                    (int) rectF.left + horizontalMargin,
                    (int) rectF.top + verticalMargin,
                    (int) (rectF.right - rectF.left) - horizontalMargin * 2,
                    (int) (rectF.bottom - rectF.top) - verticalMargin * 2);
            // The histogram covers only the crop, so pixels outside the central face area are not
            // counted.
            BlueChannelHistogram blueChannelHistogram = new BlueChannelHistogram(cropped);
            // Size and histogram must be set before analyze below, which reads them.
            this.trackingState.setFaceSize(faceFeature.getSize());
            this.trackingState.setHistogram(blueChannelHistogram);
            tokenSeed = (tokenState + 9) % 128;
        }
        // The CameraState is computed for every frame, including faceless ones, and is returned
        // inside the FaceResult whatever the path.
        CameraState analysis = this.trackingState.computeState(usesCamera1());
        markCameraApi(analysis);
        // READY stands unless a check matches. The checks run in order bright, far, close, and
        // only the first that matches sets the path. A frame without a face is NO_FACE regardless
        // of the state.
        FacePath path = FacePath.READY;
        if (faceFeature != null) {
            if (this.trackingState.isTooBright()) {
                tokenState = (tokenSeed + 19) % 128;
                path = FacePath.TOO_BRIGHT;
                tokenSeed = (tokenState + 31) % 128;
            } else if (this.trackingState.isTooFar()) {
                tokenSeed = (tokenState + 105) % 128;
                path = FacePath.TOO_FAR;
                tokenSeed = (tokenState + 59) % 128;
            } else if (this.trackingState.isTooClose()) {
                int check = tokenState + 69;
                tokenSeed = check % 128;
                if (check % 2 == 0) {
                    throw new NullPointerException();
                }
                path = FacePath.TOO_CLOSE;
                tokenState = (tokenSeed + 95) % 128;
            }
        } else {
            tokenState = (tokenSeed + 85) % 128;
            path = FacePath.NO_FACE;
            tokenSeed = (tokenState + 33) % 128;
        }
        FaceResult result = new FaceResult(path, analysis);
        tokenState = (tokenSeed + 91) % 128;
        return result;
    }

    /**
     * Marks the analysis for non-Camera1 APIs: ld is false for Camera1 and true for every other
     * API.
     */
    private synchronized void markCameraApi(CameraState analysis) {
        tokenState = (tokenSeed + 99) % 128;
        boolean nonCamera1;
        if (this.cameraApi == CameraApi.CAMERA1) {
            tokenSeed = (tokenState + 119) % 128;
            nonCamera1 = false;
        } else {
            tokenState = (tokenSeed + 71) % 128;
            tokenSeed = (tokenState + 113) % 128;
            nonCamera1 = true;
        }
        analysis.ld = nonCamera1;
        int check = tokenSeed + 19;
        tokenState = check % 128;
        if (check % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    /**
     * Asks TrackingState whether the millis since exposure was locked satisfy its stop rule.
     */
    private boolean stopDelayElapsed(long elapsed) {
        int check = tokenSeed + 35;
        tokenState = check % 128;
        boolean elapsedResult = this.trackingState.evaluateStop(elapsed);
        if (check % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        return elapsedResult;
    }

    private boolean usesCamera1() {
        tokenState = (tokenSeed + 69) % 128;
        if (this.cameraApi != CameraApi.CAMERA1) {
            tokenState = (tokenSeed + 35) % 128;
            return false;
        }
        tokenSeed = (tokenState + 97) % 128;
        tokenSeed = (tokenState + 109) % 128;
        return true;
    }

    /**
     * Pins the current TrackingState values when exposure becomes locked.
     */
    private void resetTracking() {
        int check = tokenState + 15;
        tokenSeed = check % 128;
        this.trackingState.pinValues();
        if (check % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    /**
     * Applies the Camera1 timing gate around evaluateFrame, measuring elapsed time from
     * stateChangedAt.
     */
    private FaceResult evaluateTimedFrame(@NonNull Bitmap bitmap, @Nullable FaceFeature faceFeature) {
        tokenState = (tokenSeed + 43) % 128;
        long elapsed = System.currentTimeMillis() - this.stateChangedAt;
        if (!this.active) {
            if (faceFeature == null) {
                int check = tokenState + 75;
                tokenSeed = check % 128;
                if (check % 2 == 0) {
                    throw new NullPointerException();
                }
            }
            // A detected face, a pending stopReported or an elapsed start delay fires onStart, but
            // the frame still yields null.
            if (faceFeature != null || this.stopReported || startDelayElapsed(elapsed)) {
                this.stopReported = false;
                this.callback.onStart();
                tokenState = (tokenSeed + 117) % 128;
            }
            tokenState = (tokenSeed + 9) % 128;
            return null;
        }
        int check = tokenSeed + 19;
        tokenState = check % 128;
        if (check % 2 != 0) {
            evaluateFrame(bitmap, faceFeature);
            throw new NullPointerException();
        }
        FaceResult result = evaluateFrame(bitmap, faceFeature);
        // Losing the face while active fires onStop at once; with a face, onStop waits for the
        // stop delay. active is not cleared here, so evaluation continues until
        // setExposureLocked(false).
        if (faceFeature == null) {
            int stopCheck = tokenSeed + 31;
            tokenState = stopCheck % 128;
            this.callback.onStop();
            if (stopCheck % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
        } else if (stopDelayElapsed(elapsed)) {
            int flagCheck = tokenSeed + 67;
            tokenState = flagCheck % 128;
            this.stopReported = flagCheck % 2 == 0;
            this.callback.onStop();
        }
        tokenState = (tokenSeed + 117) % 128;
        return result;
    }

    @Override
    public final void setExposureLocked(boolean locked) {
        int check = tokenState + 17;
        tokenSeed = check % 128;
        boolean camera1 = usesCamera1();
        if (check % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        if (camera1) {
            this.active = locked;
            this.stateChangedAt = System.currentTimeMillis();
            if (locked) {
                int resetCheck = tokenState + 105;
                tokenSeed = resetCheck % 128;
                resetTracking();
                if (resetCheck % 2 == 0) {
                    throw new ArithmeticException("/ by zero");
                }
                tokenState = (tokenSeed + 99) % 128;
            }
        }
        tokenState = (tokenSeed + 117) % 128;
    }

    @Override
    public final void setFocalLength(float focalLength) {
        tokenState = (tokenSeed + 47) % 128;
        this.trackingState.setFocalLength(focalLength);
        tokenState = (tokenSeed + 73) % 128;
    }

    @Override
    @Nullable
    public final FaceResult processFrame(@NonNull Bitmap bitmap, @Nullable FaceFeature faceFeature) {
        tokenSeed = (tokenState + 9) % 128;
        if (usesCamera1()) {
            int check = tokenSeed + 87;
            tokenState = check % 128;
            if (check % 2 != 0) {
                evaluateTimedFrame(bitmap, faceFeature);
                throw new NullPointerException();
            }
            FaceResult result = evaluateTimedFrame(bitmap, faceFeature);
            tokenState = (tokenSeed + 125) % 128;
            return result;
        }
        FaceResult result = evaluateFrame(bitmap, faceFeature);
        tokenState = (tokenSeed + 49) % 128;
        return result;
    }

    @Override
    @Nullable
    public final Bitmap getFaceBitmap() {
        int start = tokenState;
        tokenSeed = (start + 95) % 128;
        Bitmap bitmap = this.faceBitmap;
        tokenSeed = (start + 7) % 128;
        return bitmap;
    }

    @Override
    public final String describe() {
        int check = tokenState + 57;
        tokenSeed = check % 128;
        String describe = this.trackingState.describe();
        if (check % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        tokenState = (tokenSeed + 31) % 128;
        return describe;
    }

    @Override
    public final double getGain() {
        tokenSeed = (tokenState + 7) % 128;
        double gain = this.trackingState.getGain();
        tokenSeed = (tokenState + 89) % 128;
        return gain;
    }

    @Override
    public final void setExifData(ExifData exifData) {
        int check = tokenSeed + 67;
        tokenState = check % 128;
        this.trackingState.applyConfig(exifData);
        if (check % 2 != 0) {
            throw new NullPointerException();
        }
    }
}
