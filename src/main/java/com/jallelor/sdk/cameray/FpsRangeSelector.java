/*
 * Chooses an auto-exposure target frame-rate range for a camera: getFpsRange reads the available
 * AE target fps ranges, chooseTargetFps picks 30 or 30000 from the first range's lower bound, and
 * findClosestRange scans the ranges for the best match to that target. All three methods read and
 * rewrite the shared static counters branchSeed and branchState, whose parity decides which branch
 * runs, so a call's path depends on the counter values left by earlier calls.
 */
package com.jallelor.sdk.cameray;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

public final class FpsRangeSelector {
    // Counters mixed into the branch checks below; the odd/even paths that divide by zero or throw null are traps.
    private static int branchSeed = 1;
    private static int branchState;

    /**
     * Both branches read the same key and need a non-empty array, since ranges[0] is read.
     * chooseTargetFps never reads its second argument, so the 68 or 30 passed here does not change
     * the target.
     */
    static Range<Integer> getFpsRange(CameraCharacteristics cameraCharacteristics) {
        int targetFps;
        Range<Integer>[] ranges;
        int next = branchState + 23;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            targetFps = chooseTargetFps(ranges[0].getLower().intValue(), 68);
        } else {
            ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            targetFps = chooseTargetFps(ranges[0].getLower().intValue(), 30);
        }
        return findClosestRange(ranges, targetFps);
    }

    // Returns 30, or 30000 when the lower bound shows the ranges are reported in thousandths of a frame.
    private static int chooseTargetFps(int lowerFps, int requestedFps) {
        int seed = branchSeed;
        int next = seed + 65;
        branchState = next % 128;
        // The cutoff depends on counter parity: a lower bound of 15 yields 30 under either cutoff,
        // 15000 yields 30000 under either, but 2000 yields 30 only under the 2915 cutoff.
        boolean withinFps = next % 2 == 0 ? lowerFps <= 1000 : lowerFps <= 2915;
        if (withinFps) {
            int check = seed + 51;
            branchState = check % 128;
            if (check % 2 == 0) {
                return 30;
            }
            int trap = 29 / 0;
            return 30;
        }
        int state = (seed + 63) % 128;
        branchState = state;
        branchSeed = (state + 67) % 128;
        return 30000;
    }

    // Returns the range whose upper bound equals the target, otherwise the closest one, preferring bounds below it.
    private static Range<Integer> findClosestRange(Range<Integer>[] ranges, int targetFps) {
        int next = branchState + 3;
        branchSeed = next % 128;
        int length = ranges.length;
        // On even parity the scan starts at index 1, so the first range is never considered.
        int index = next % 2 == 0 ? 1 : 0;
        Range<Integer> range = null;
        while (true) {
            if (index >= length) {
                int check = branchSeed + 117;
                branchState = check % 128;
                if (check % 2 != 0) {
                    int trap = 58 / 0;
                }
                // Reaching the end without a match returns the best candidate so far, or null when
                // no range was examined, as with an empty array or a single range skipped by a
                // start index of 1.
                return range;
            }
            int step = branchSeed + 15;
            branchState = step % 128;
            if (step % 2 != 0) {
                ranges[index].getUpper().intValue();
                throw null;
            }
            Range<Integer> candidate = ranges[index];
            int upper = candidate.getUpper().intValue();
            // An exact upper-bound match ends the scan at once, without comparing the remaining
            // ranges.
            if (upper == targetFps) {
                int check = branchSeed + 3;
                branchState = check % 128;
                if (check % 2 == 0) {
                    return candidate;
                }
                throw null;
            }
            selection:
            {
                if (range == null) {
                    int check = branchSeed + 71;
                    branchState = check % 128;
                    if (check % 2 != 0) {
                        int trap = 45 / 0;
                    }
                    // The first range examined becomes the choice whatever its distance from
                    // the target.
                    range = candidate;
                } else {
                    // A candidate above the target never replaces a current choice below it: with
                    // target 30, a current upper of 24 is kept over 60.
                    if (upper > targetFps) {
                        int check = branchSeed + 91;
                        branchState = check % 128;
                        if (check % 2 != 0) {
                            int currentUpper = range.getUpper().intValue();
                            int trap = 90 / 0;
                            if (currentUpper < targetFps) {
                                break selection;
                            }
                        } else if (range.getUpper().intValue() < targetFps) {
                            break selection;
                        }
                    }
                    // A candidate below the target replaces a current choice above it, regardless
                    // of distance: 24 replaces 60 for target 30.
                    if (upper < targetFps) {
                        int check = branchState + 91;
                        branchSeed = check % 128;
                        boolean currentAbove;
                        if (check % 2 != 0) {
                            currentAbove = range.getUpper().intValue() > targetFps;
                        } else {
                            int currentUpper = range.getUpper().intValue();
                            int trap = 81 / 0;
                            currentAbove = currentUpper > targetFps;
                        }
                        if (currentAbove) {
                            branchSeed = (branchState + 95) % 128;
                            range = candidate;
                            break selection;
                        }
                    }
                    // When both bounds lie on the same side, the smaller distance wins, and ties
                    // keep the earlier range; with target 30, an upper of 24 (distance 6) replaces
                    // 15 (distance 15).
                    if (Math.abs(targetFps - upper) < Math.abs(targetFps - range.getUpper().intValue())) {
                        int seed = branchSeed;
                        branchState = (seed + 119) % 128;
                        branchState = (seed + 39) % 128;
                        range = candidate;
                    }
                }
            }
            index++;
            branchState = (branchSeed + 23) % 128;
        }
    }
}
