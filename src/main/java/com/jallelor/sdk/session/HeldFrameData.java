/*
 * Holds an immutable start time, timestamp and supplementary flag, and gives them value-style
 * accessors, equality, hashing and a text form. Every method reads one of two static counters
 * shared by all instances, adds a fixed amount and stores the result mod 128 into a counter. Most
 * methods then use the parity of that sum to choose between returning normally and throwing.
 * Whether a call succeeds therefore depends on the counters left by earlier calls on any instance,
 * so call order matters. hashCode only updates the counters and never throws.
 */
package com.jallelor.sdk.session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HeldFrameData {
    private final long startTimeFps;
    private final long timestamp;
    private final boolean supplementary;
    // Shared state for the integrity checks woven through every accessor; a bad value makes them throw.
    private static int flowState = 1;
    /**
     * Both counters start at 1 and 0 and are only ever assigned a nonnegative sum mod 128, so they
     * stay within 0 to 127.
     */
    private static int checkState = 0;

    /**
     * Stores the three values as given, with no checks, and leaves the static counters untouched.
     */
    public HeldFrameData(long startTimeFps, long timestamp, boolean supplementary) {
        this.startTimeFps = startTimeFps;
        this.timestamp = timestamp;
        this.supplementary = supplementary;
    }

    public final long getStartTimeFps() {
        int i = checkState;
        int i1 = 1;
        // XOR plus the shifted AND is plain addition, so i2 is checkState plus 83; from the
        // initial checkState of 0 this gives 83, which is odd and lets the field be read.
        int i2 = (i ^ 0x54) + ((i & 0x54) << 1) - 0 - 1;
        int i3 = i2 % 128;
        flowState = i3;
        if ((i2 % 2 == 0 ? 43 : 25) == 25) {
            long startTimeFps = this.startTimeFps;
            int i4 = i3 & 0x6d;
            // i5 reduces to i3 plus 0x6d; continuing the example, 83 plus 109 is 192, stored as
            // 64, and the even sum returns the field, while an odd one throws NullPointerException
            // from throw null.
            int i5 = i4 + (i3 ^ 0x6d | i4);
            checkState = i5 % 128;
            if ((i5 % 2 == 0 ? 0 : i1) == 0) {
                return startTimeFps;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final boolean isSupplementary() {
        int i = flowState;
        int i1 = (i ^ 0x35 | i & 0x35) << 1;
        int i2 = -(i & ~0x35 | ~i & 0x35);
        // i1 plus i2 reduces to flowState plus 0x35; from the initial flowState of 1 this is 54,
        // which is even, so the field is read without the division by zero.
        int i3 = (i1 & i2) + (i1 | i2);
        checkState = i3 % 128;
        boolean supplementary;
        if ((i3 % 2 != 0 ? 85 : 40) != 85) {
            supplementary = this.supplementary;
        } else {
            supplementary = this.supplementary;
            try {
                int i4 = 59 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i4 = i & 0x6f;
        int i5 = (i | 0x6f) & ~i4;
        int i6 = i4 << 1;
        // i7 reduces to flowState plus 0x6f, 112 in the example, and an odd sum raises
        // ArithmeticException instead of returning.
        int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
        checkState = i7 % 128;
        if ((i7 % 2 != 0 ? 77 : 51) != 51) {
            try {
                int i8 = 99 / 0;
                return supplementary;
            } catch (Throwable e) {
                throw e;
            }
        }
        return supplementary;
    }

    public final long getTimestamp() {
        int i = checkState;
        int i1 = (i ^ 0x6a) + ((i & 0x6a) << 1);
        // ~i1 plus twice i1 equals i1 minus 1, so the sum is checkState plus 105, and the
        // timestamp is returned only when checkState is even.
        int i2 = ~i1 + ((i1 & ~0) << 1);
        flowState = i2 % 128;
        if ((i2 % 2 == 0 ? 90 : 70) == 70) {
            return timestamp;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        int i = flowState;
        int i1 = 1;
        // i2 is flowState plus 105 and seeds the counters for the branches below, while the
        // field-comparison branches later work from the original flowState i.
        int i2 = (i ^ 0x6a) + ((i & 0x6a) << 1) - 1;
        int i3 = i2 % 128;
        checkState = i3;
        int i4 = i2 % 2;
        int i5 = 0;
        // For the same reference with flowState 1, the sums are 4 and 9, and the odd 9 returns
        // true; an even sum throws.
        if ((this == obj ? 4 : 87) != 4) {
            // A null or differently typed argument only updates the counters and returns false,
            // never throwing.
            if ((!(obj instanceof HeldFrameData) ? 1 : 0) != 0) {
                i3 += 18;
                int i6 = i3 - 1;
                int i7 = i6 % 128;
                flowState = i7;
                int i8 = i6 % 2;
                int i9 = (i7 & ~0x4f | ~i7 & 0x4f) + ((i7 & 0x4f) << 1);
                checkState = i9 % 128;
                int i10 = i9 % 2;
                return false;
            }
            HeldFrameData other = (HeldFrameData) obj;
            // Fields are compared in the order start time, timestamp, flag; a start-time mismatch
            // drops to the last block, which returns false without any throwing path.
            if ((startTimeFps != other.startTimeFps ? 0 : 1) != 0) {
                if ((timestamp != other.timestamp ? 1 : 0) != 1) {
                    if ((supplementary != other.supplementary ? 73 : 45) != 45) {
                        int i6 = i & 0x3f;
                        // i7 is flowState plus 63; from 1 this is 64, plus 103 gives 167, which is
                        // odd, so false is returned.
                        int i7 = i6 + (i ^ 0x3f | i6);
                        int i8 = checkState = i7 % 128;
                        int i9 = i7 % 2;
                        int i10 = i8 + 103;
                        flowState = i10 % 128;
                        if ((i10 % 2 == 0 ? 0 : i1) != 0) {
                            return false;
                        }
                        try {
                            int i11 = 65 / 0;
                            return false;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    int i6 = i & 0x2f;
                    int i7 = i ^ 0x2f | i6;
                    // When all fields match, the sum is flowState plus 47, and true is returned
                    // only when it is even, e.g. 48 from a flowState of 1.
                    int i8 = ((i6 | i7) << 1) - (i6 ^ i7);
                    checkState = i8 % 128;
                    if ((i8 % 2 == 0 ? 1 : i5) != 0) {
                        return true;
                    }
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                int i6 = i3 & 0x13;
                // On a timestamp mismatch, i7 is i3 plus 19, and false is returned when i7 plus 39
                // is even; from flowState 1 this runs 106, 125, then 164.
                int i7 = (~i6 & (i3 | 0x13)) + (i6 << 1);
                int i8 = flowState = i7 % 128;
                int i9 = i7 % 2;
                int i10 = i8 + 40 - 1;
                checkState = i10 % 128;
                if ((i10 % 2 != 0 ? 0 : 1) == 1) {
                    return false;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int i6 = i3 & 0x45;
            int i7 = i6 - ~(i3 ^ 0x45 | i6) - 1;
            int i8 = i7 % 128;
            flowState = i8;
            int i9 = i7 % 2;
            int i10 = i8 & 0x31;
            int i11 = (i8 ^ 0x31 | i10) << 1;
            int i12 = -((i8 | 0x31) & ~i10);
            int i13 = ((i11 | i12) << 1) - (i11 ^ i12);
            checkState = i13 % 128;
            int i14 = i13 % 2;
            return false;
        }
        i += 3;
        int i6 = i % 128;
        checkState = i6;
        int i7 = i % 2;
        int i8 = ((i6 | 6) << 1) - (i6 ^ 6) - 1;
        flowState = i8 % 128;
        if ((i8 % 2 == 0 ? 1 : i5) == 0) {
            return true;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final int hashCode() {
        int i = flowState;
        int i1 = (i ^ 0x3f | i & 0x3f) << 1;
        int i2 = -(~i & 0x3f | i & ~0x3f);
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        checkState = i3 % 128;
        int i4 = i3 % 2;
        // These lines compute (hash(start) * 31 + hash(timestamp)) * 31 + 1 for a supplementary
        // frame, with int overflow wrapping; for start 1, timestamp 2 and true this is (31 + 2) *
        // 31 + 1 = 1024.
        int i5 = Long.hashCode(startTimeFps) * 31;
        int i6 = -~Long.hashCode(timestamp);
        int i7 = (i5 & i6) + (i5 | i6);
        int i8 = (~i7 + ((i7 & ~0) << 1)) * 31;
        int supFlag = this.supplementary ? 1 : 0;
        // This branch only advances flowState; supFlag is already 1 here, so the hash is
        // unchanged.
        if ((supFlag != 0 ? 34 : 6) != 6) {
            int i9 = checkState;
            int i10 = (i9 ^ 0x78) + ((i9 & 0x78) << 1);
            int i11 = ((i10 | 0xffffffff) << 1) - ~i10;
            flowState = i11 % 128;
            int i12 = i11 % 2;
            int i13 = i9 & 0x6b;
            int i14 = i13 + (i9 ^ 0x6b | i13);
            flowState = i14 % 128;
            int i15 = i14 % 2;
            supFlag = 1;
        }
        int i9 = -(-supFlag);
        int i10 = ~i9 & i8 | ~i8 & i9;
        int i11 = (i8 & i9) << 1;
        // i10 plus i11 is the sum i8 + i9, written as XOR plus the shifted carry.
        int i12 = ((i10 | i11) << 1) - (i11 ^ i10);
        int i13 = flowState;
        int i14 = (i13 ^ 0x13) + ((i13 & 0x13) << 1);
        checkState = i14 % 128;
        int i15 = i14 % 2;
        return i12;
    }

    @Override
    @NotNull
    public final String toString() {
        // The text is built before the counter check, e.g. HeldFrameData(startTimeFPS=1,
        // timestamp=2, isSupplementary=true).
        String s = "HeldFrameData(startTimeFPS=" + startTimeFps + ", timestamp=" + timestamp + ", isSupplementary=" + supplementary + ')';
        int i = flowState;
        int i1 = i & 0x1d;
        int i2 = -(-(i ^ 0x1d | i1));
        int i3 = (i1 & i2) + (i2 | i1);
        checkState = i3 % 128;
        // The sum is flowState plus 29; an even result returns the string and an odd one raises
        // ArithmeticException, so toString succeeds only while flowState is odd.
        if ((i3 % 2 != 0 ? 72 : 21) != 21) {
            try {
                int i4 = 62 / 0;
                return s;
            } catch (Throwable e) {
                throw e;
            }
        }
        return s;
    }
}
