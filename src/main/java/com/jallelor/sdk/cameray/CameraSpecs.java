/*
 * Wraps a list of camera specs together with the camera API they came from, and answers three
 * questions: which camera comes first, which camera matches one of several requested lens facings,
 * and how the whole set reads as text. Every method also updates two static counters shared by all
 * instances, each kept in 0..127 by taking a remainder modulo 128. The parity of these counters
 * decides which branch runs. The list is stored as passed in, so later changes made by the caller
 * show through.
 */
package com.jallelor.sdk.cameray;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.List;

public final class CameraSpecs {

    // Counters advanced on every call; some odd/even states lead into branches that throw.
    private static int traceCounter = 1;
    private static int traceSeed;
    private final CameraApi cameraApi;
    /**
     * The order of this list decides which camera firstCamera returns and which match findCamera
     * reaches first.
     */
    private final List<CameraSpec> cameras;

    CameraSpecs(@NonNull CameraApi cameraApi, @NonNull List<CameraSpec> cameras) {
        this.cameraApi = cameraApi;
        this.cameras = cameras;
    }

    private boolean hasNoCameras() {
        // Example: traceSeed 10 gives seed 25, so traceCounter becomes 25; a sum at or above 128
        // wraps, so 120 + 15 = 135 becomes 7.
        int seed = traceSeed + 15;
        traceCounter = seed % 128;
        boolean empty = this.cameras.isEmpty();
        int next = traceCounter + 123;
        traceSeed = next % 128;
        if (next % 2 != 0) {
            int failure = 15 / 0;
            return empty;
        }
        return empty;
    }

    /**
     * Returns the head of the list, or null when the list is empty, so callers must check for null
     * before use.
     */
    final CameraSpec firstCamera() {
        int seed = traceCounter + 65;
        traceSeed = seed % 128;
        if (hasNoCameras()) {
            int step = traceSeed + 17;
            traceCounter = step % 128;
            int next = traceCounter + 93;
            traceSeed = next % 128;
            return null;
        }
        CameraSpec camera = this.cameras.get(0);
        int next = traceSeed + 21;
        traceCounter = next % 128;
        return camera;
    }

    /**
     * Takes the facings in argument order and, for each one, scans the cameras in list order, so
     * earlier arguments take priority: with BACK then FRONT, a back camera wins even if a front
     * one comes first in the list.
     */
    public final CameraSpec findCamera(LensFacing... lensFacings) {
        int seed = traceSeed + 97;
        traceCounter = seed % 128;
        int length = lensFacings.length;
        // The starting index follows the parity of seed: with traceSeed 0, seed is 97, which is
        // odd, so the scan starts at index 0.
        int index = seed % 2 == 0 ? 1 : 0;
        while (index < length) {
            int step = traceSeed + 121;
            traceCounter = step % 128;
            if (step % 2 == 0) {
                LensFacing lensFacing = lensFacings[index];
                this.cameras.iterator();
                throw new NullPointerException();
            }
            LensFacing lensFacing = lensFacings[index];
            Iterator<CameraSpec> iterator = this.cameras.iterator();
            int afterIterator = traceCounter + 77;
            traceSeed = afterIterator % 128;
            while (iterator.hasNext()) {
                int loopStep = traceSeed + 113;
                traceCounter = loopStep % 128;
                CameraSpec camera = iterator.next();
                // Facings are compared with !=, so a match means the very same object.
                if (camera.getLensFacing() != lensFacing) {
                    int skip = traceSeed + 53;
                    traceCounter = skip % 128;
                    continue;
                }
                int matched = traceSeed + 53;
                int matchedState = matched % 128;
                traceCounter = matchedState;
                if (matched % 2 != 0) {
                    int next = matchedState + 65;
                    traceSeed = next % 128;
                    if (next % 2 == 0) {
                        return camera;
                    }
                    throw new NullPointerException();
                }
                throw new NullPointerException();
            }
            // No camera had this facing, so the scan moves on to the next requested facing.
            index++;
            int next = traceCounter + 21;
            traceSeed = next % 128;
        }
        // The loop ran out without a match, which also happens when no facings are passed, so the
        // result is null.
        int end = traceCounter + 87;
        traceSeed = end % 128;
        if (end % 2 != 0) {
            int failure = 13 / 0;
            return null;
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Collects each camera's text into stringBuilder, and the length check leaves out the
        // separator before the first entry.
        Iterator<CameraSpec> it = this.cameras.iterator();
        int seed = traceCounter + 117;
        traceSeed = seed % 128;
        while (true) {
            if (!it.hasNext()) {
                // Produces CameraSpecs{cameraSDK=..., cameras=[a, b]}, and with no cameras the
                // brackets stay empty.
                String result = new StringBuilder("CameraSpecs{cameraSDK=").append(cameraApi).append(", cameras=[")
                        .append(stringBuilder).append("]}").toString();
                int next = traceSeed + 3;
                traceCounter = next % 128;
                return result;
            }
            int step = traceSeed + 11;
            traceCounter = step % 128;
            if (step % 2 != 0) {
                CameraSpec camera = it.next();
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                    int separatorStep = traceSeed + 33;
                    traceCounter = separatorStep % 128;
                }
                stringBuilder.append(camera.toString());
                int next = traceSeed + 95;
                traceCounter = next % 128;
                continue;
            }
            CameraSpec camera = it.next();
            stringBuilder.length();
            throw new NullPointerException();
        }
    }
}
