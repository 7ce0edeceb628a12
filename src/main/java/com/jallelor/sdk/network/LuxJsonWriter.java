/*
 * Flattens one LuxData frame result into a JSONObject. The CameraState metrics go first, under
 * their field names, with flags written as 1.0 or 0.0 and optional doubles written only when
 * finite; time, state and an optional sLux follow. Alongside the writes, two static counters
 * shared by every call are stepped by fixed amounts, and putNullableDouble tests their parity to
 * decide whether to write or throw. Between calls cursor is odd and marker even, and every branch
 * below adds an amount that keeps those parities, so all fourteen optional writes reach put.
 */
package com.jallelor.sdk.network;

import com.jallelor.sdk.tracking.CameraState;
import com.jallelor.sdk.tracking.LuxData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes frame results into a JSON object.
 */
final class LuxJsonWriter {
    /**
     * cursor and marker are kept as remainders of 128, so each stays in -127..127; they are
     * updated throughout the class alongside the JSON writes.
     */
    private static int cursor = 1;
    /**
     * They start at cursor 1 and marker 0, and every update adds a positive constant before % 128,
     * so neither goes negative and each stays in 0..127.
     */
    private static int marker;

    /**
     * Writes the metrics, then time and state, then sLux, all into the one object with no nesting.
     * A null metrics field fails with NullPointerException inside putMetrics. Any throwable,
     * including a checked JSONException, reaches the caller unchanged through rethrow.
     */
    static void putFrameResult(JSONObject object, LuxData luxData) {
        try {
            int i = cursor;
            int i1 = i & 0xd;
            // 2(i | 13) - (i ^ 13) is i + 13, so marker becomes cursor + 13; from the starting
            // cursor 1 that is 14, even, as putNullableDouble needs.
            int i2 = ((i ^ 0xd | i1) << 1) - ~-((i | 0xd) & ~i1) - 1;
            marker = i2 % 128;
            int i3 = i2 % 2;
            // Metrics go in first, so a later put of "time", "state" or "sLux" would replace a
            // metric under the same key; none of the shown metric keys clash.
            putMetrics(object, luxData.metrics);
            object.put("time", luxData.time);
            object.put("state", luxData.state);
            Float f = luxData.sLux;
            // True only when sLux is non-null. A null value leaves the key out instead of writing
            // a JSON null.
            if ((f != null ? 0 : 1) != 1) {
                int i4 = marker;
                int i5 = (i4 & 0x1e) + (i4 | 0x1e);
                // i6 is i5 - 1, so cursor becomes marker + 29, odd for an even marker; i8 then
                // makes marker cursor + 81, even again.
                int i6 = ~i5 + ((i5 & ~0) << 1);
                cursor = i6 % 128;
                int i7 = i6 % 2;
                object.put("sLux", f);
                int i8 = cursor + 82 - 1;
                marker = i8 % 128;
                int i9 = i8 % 2;
            }
            // Runs whether or not sLux was written: cursor becomes marker + 101, odd, which is the
            // parity the next call's first step relies on.
            int i4 = marker + 102 - 1;
            cursor = i4 % 128;
            int i5 = i4 % 2;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Copies CameraState fields under keys equal to their field names. Flags qi, qn, qt, tb, tc, tf,
     * su and sl are written as numbers, 1.0 for true and 0.0 for false, rather than JSON booleans.
     * Fields that may be null go through putNullableDouble.
     */
    private static void putMetrics(JSONObject object, CameraState cameraState) throws JSONException {
        // Keys are case-sensitive, so "A" and "a" are two separate entries.
        object.put("F", cameraState.F);
        object.put("A", cameraState.A);
        object.put("a", cameraState.a);
        object.put("c", cameraState.c);
        object.put("e", cameraState.e);
        object.put("hMedian", cameraState.hMedian);
        object.put("hoMedian", cameraState.hoMedian);
        object.put("i", cameraState.i);
        boolean z = cameraState.qi;
        int i = 0;
        // This starts at 1.0 because it is the value written for sl when sl is true; only the
        // false branch sets it to 0.0.
        double d = 1.0;
        double d1;
        if ((z ? 0 : 1) != 0) {
            int i1 = marker;
            int i2 = i1 & 0x65;
            int i3 = -(-(i1 ^ 0x65 | i2));
            // i2 + i3 is (marker & 0x65) + (marker | 0x65), that is marker + 101, odd for an even
            // marker; the true branch instead makes marker cursor + 65, which is also even.
            int i4 = (i2 & i3) + (i3 | i2);
            cursor = i4 % 128;
            int i5 = i4 % 2;
            d1 = 0.0;
        } else {
            int i1 = cursor + 66 - 1;
            marker = i1 % 128;
            d1 = 1.0;
        }
        object.put("qi", d1);
        object.put("n", cameraState.n);
        double d2;
        if ((cameraState.qn ? 0 : 1) != 0) {
            int i1 = marker;
            int i2 = i1 & 1;
            int i3 = (i1 ^ 1 | i2) << 1;
            int i4 = -((i1 | 1) & ~i2);
            // i3 + i4 is 2(marker | 1) - (marker ^ 1), that is marker + 1, so cursor stays odd.
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            cursor = i5 % 128;
            int i6 = i5 % 2;
            d2 = 0.0;
        } else {
            int i1 = cursor;
            int i2 = (i1 ^ 0x50) + ((i1 & 0x50) << 1);
            int i3 = ~i2 + ((i2 & ~0) << 1);
            marker = i3 % 128;
            int i4 = i3 % 2;
            // Replaces the marker written just above, which was cursor + 79, with cursor + 11;
            // both are even for an odd cursor.
            int i5 = i1 + 12 - 1;
            marker = i5 % 128;
            int i6 = i5 % 2;
            d2 = 1.0;
        }
        object.put("qn", d2);
        object.put("s", cameraState.s);
        object.put("so", cameraState.so);
        object.put("t", cameraState.t);
        double d3;
        // 20 and 64 only encode the flag: this branch is taken exactly when qt is true.
        if ((cameraState.qt ? 20 : 64) != 64) {
            int i1 = cursor;
            int i2 = i1 & 0x21;
            int i3 = i2 + (i1 ^ 0x21 | i2);
            int i4 = marker = i3 % 128;
            int i5 = i3 % 2;
            // marker is cursor + 33, and cursor is then marker + 87; cursor 115, for example,
            // gives marker 20 and cursor 107.
            int i6 = i4 + 87;
            cursor = i6 % 128;
            int i7 = i6 % 2;
            d3 = 1.0;
        } else {
            int i1 = marker;
            int i2 = i1 & ~0xb | ~i1 & 0xb;
            int i3 = -(-((i1 & 0xb) << 1));
            // i4 is marker + 11, so a false qt only moves cursor, to an odd value.
            int i4 = (i2 & i3) + (i3 | i2);
            cursor = i4 % 128;
            int i5 = i4 % 2;
            d3 = 0.0;
        }
        object.put("qt", d3);
        object.put("v", cameraState.v);
        object.put("z", cameraState.z);
        object.put("vo", cameraState.vo);
        double d4;
        if ((cameraState.tb ? 0 : 1) != 0) {
            int i1 = cursor + 26 - 1;
            marker = i1 % 128;
            int i2 = i1 % 2;
            d4 = 0.0;
        } else {
            int i1 = cursor;
            int i2 = i1 & 0x75;
            int i3 = -(-(i1 ^ 0x75 | i2));
            // tb true makes marker cursor + 117, and the false branch above makes it cursor + 25;
            // both are even for an odd cursor.
            int i4 = (i2 & i3) + (i3 | i2);
            marker = i4 % 128;
            int i5 = i4 % 2;
            d4 = 1.0;
        }
        object.put("tb", d4);
        double d5;
        if ((cameraState.tc ? 0 : 1) != 1) {
            int i1 = marker;
            int i2 = i1 & 0x2f;
            int i3 = ~i2 & (i1 | 0x2f);
            int i4 = -(-(i2 << 1));
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            cursor = i5 % 128;
            int i6 = i5 % 2;
            // cursor was just set to marker + 47; these lines replace it with marker + 35, and
            // both are odd for an even marker.
            int i7 = i1 & 0x23;
            int i8 = i1 ^ 0x23 | i7;
            int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
            cursor = i9 % 128;
            int i10 = i9 % 2;
            d5 = 1.0;
        } else {
            int i1 = marker;
            int i2 = i1 & ~0x1d | ~i1 & 0x1d;
            int i3 = -(-((i1 & 0x1d) << 1));
            // A false tc sets cursor to marker + 29, odd.
            int i4 = (i2 & i3) + (i3 | i2);
            cursor = i4 % 128;
            int i5 = i4 % 2;
            d5 = 0.0;
        }
        object.put("tc", d5);
        double d6;
        // i is still 0 here, so the test is true exactly when tf is false, giving 0.0.
        if ((cameraState.tf ? 1 : i) != 1) {
            int i1 = marker;
            int i2 = i1 & ~0x6d | ~i1 & 0x6d;
            int i3 = -(-((i1 & 0x6d) << 1));
            // A false tf sets cursor to marker + 109.
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            cursor = i4 % 128;
            int i5 = i4 % 2;
            d6 = 0.0;
        } else {
            int i1 = cursor + 21 - 1;
            // i2 is i1 - 1, so marker becomes cursor + 19, even; i8 then sets cursor to marker +
            // 29.
            int i2 = ~i1 + ((i1 & ~0) << 1);
            int i3 = i2 % 128;
            marker = i3;
            int i4 = i2 % 2;
            int i5 = i3 & 0x1d;
            int i6 = (i3 ^ 0x1d | i5) << 1;
            int i7 = -((i3 | 0x1d) & ~i5);
            int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
            cursor = i8 % 128;
            int i9 = i8 % 2;
            d6 = 1.0;
        }
        object.put("tf", d6);
        object.put("sd", cameraState.sd);
        double d7;
        // True when su is false, giving 0.0; true su gives 1.0.
        if ((cameraState.su ? 15 : 37) != 15) {
            int i1 = marker;
            int i2 = i1 & ~0x1b | ~i1 & 0x1b;
            int i3 = (i1 & 0x1b) << 1;
            // A false su makes cursor marker + 27, and a true su below makes it marker + 89;
            // either one leaves cursor odd.
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            cursor = i4 % 128;
            int i5 = i4 % 2;
            d7 = 0.0;
        } else {
            int i1 = marker;
            int i2 = i1 & 0x59;
            int i3 = i2 + (i1 ^ 0x59 | i2);
            cursor = i3 % 128;
            int i4 = i3 % 2;
            d7 = 1.0;
        }
        object.put("su", d7);
        // True when sl is true, so d keeps its starting 1.0.
        if ((cameraState.sl ? 34 : 65) != 65) {
            int i1 = cursor;
            // marker is set to cursor + 91 here and then overwritten with cursor + 75.
            int i2 = i1 + 91;
            marker = i2 % 128;
            int i3 = i2 % 2;
            int i4 = i1 | 0x4b;
            int i5 = i4 << 1;
            int i6 = -(~(i1 & 0x4b) & i4);
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            marker = i7 % 128;
            int i8 = i7 % 2;
        } else {
            int i1 = cursor;
            int i2 = i1 & 0x21;
            // -(-x) is x and a - ~x - 1 is a + x, so i3 is (cursor ^ 0x21) + 2(cursor & 0x21),
            // that is cursor + 33, even.
            int i3 = ((i1 | 0x21) & ~i2) - ~-(-(i2 << 1)) - 1;
            marker = i3 % 128;
            int i4 = i3 % 2;
            d = 0.0;
        }
        object.put("sl", d);
        object.put("p", cameraState.p);
        // JSONObject rejects NaN and infinite numbers with a JSONException. Filtering them here
        // stops one bad optional metric from aborting the whole frame. Its key is simply absent
        // from the output.
        putNullableDouble(object, "sa", cameraState.sa);
        putNullableDouble(object, "sb", cameraState.sb);
        putNullableDouble(object, "eb", cameraState.eb);
        putNullableDouble(object, "mm", cameraState.mm);
        putNullableDouble(object, "cs", cameraState.cs);
        putNullableDouble(object, "sm", cameraState.sm);
        putNullableDouble(object, "cc", cameraState.cc);
        putNullableDouble(object, "st", cameraState.st);
        putNullableDouble(object, "ct", cameraState.ct);
        putNullableDouble(object, "gc", cameraState.gc);
        putNullableDouble(object, "wb", cameraState.wb);
        putNullableDouble(object, "dr", cameraState.dr);
        putNullableDouble(object, "ma", cameraState.ma);
        putNullableDouble(object, "sf", cameraState.sf);
        // Leaves marker at cursor + 79, even, for the sLux step in putFrameResult.
        int i1 = cursor;
        int i2 = (i1 & 0x4f) + (i1 | 0x4f);
        marker = i2 % 128;
        int i3 = i2 % 2;
    }

    // Only non-null, finite values are written.
    private static void putNullableDouble(JSONObject object, String key, Double value) {
        try {
            int i = marker;
            // i1 is marker + 91, so an even marker gives an odd cursor and i2 of 1.
            int i1 = (i & 0x5b) + (i | 0x5b);
            cursor = i1 % 128;
            int i2 = i1 % 2;
            int i3 = 0;
            l1: {
                // Only an odd i1 reaches the null check; an even one takes the else branch, where
                // 80 / 0 throws ArithmeticException before value is looked at.
                if ((i2 == 0 ? 1 : 0) != 1) {
                    // A null value leaves the labelled block at once and goes to the closing
                    // counter step without writing.
                    if ((value != null ? 1 : 0) == 0) {
                        break l1;
                    }
                } else {
                    int i4;
                    try {
                        int i5 = 80 / 0;
                        i4 = value != null ? 0 : 1;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (i4 != 0) {
                        break l1;
                    }
                }
                // NaN is tested before infinity; a value must pass both checks before put is
                // reached.
                if ((!value.isNaN() ? 64 : 93) == 64) {
                    int i4 = cursor;
                    int i5 = i4 ^ 0x33;
                    // marker becomes cursor + 51, even whenever cursor is odd.
                    int i6 = ((i4 & 0x33 | i5) << 1) - i5;
                    marker = i6 % 128;
                    int i7 = i6 % 2;
                    if ((!value.isInfinite() ? 55 : 19) == 55) {
                        int i8 = marker;
                        int i9 = i8 & 0x77;
                        int i10 = (i8 ^ 0x77 | i9) << 1;
                        int i11 = -((i8 | 0x77) & ~i9);
                        // i12 is marker + 119, odd for an even marker, so i13 stays 0 and the
                        // throw after put is skipped.
                        int i12 = (i10 ^ i11) + ((i11 & i10) << 1);
                        cursor = i12 % 128;
                        int i13 = i12 % 2 == 0 ? 1 : i3;
                        // The put runs before i13 is tested, so on the throwing path the key is
                        // already in object when the NullPointerException leaves.
                        object.put(key, value);
                        if (i13 == 1) {
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        int i14 = marker;
                        int i15 = i14 & 0x5d;
                        int i16 = (i14 | 0x5d) & ~i15;
                        int i17 = -(-(i15 << 1));
                        // cursor becomes marker + 93, odd.
                        int i18 = (i16 & i17) + (i16 | i17);
                        cursor = i18 % 128;
                        int i19 = i18 % 2;
                    }
                }
            }
            // Every path ends here, whether the value was null, NaN, infinite or written: marker
            // becomes cursor + 115, even, so the next call starts right. From marker 0, a null
            // value gives cursor 91 and then marker 78.
            int i4 = cursor;
            int i5 = i4 & 0x73;
            int i6 = (i4 | 0x73) & ~i5;
            int i7 = i5 << 1;
            int i8 = ((i6 | i7) << 1) - (i6 ^ i7);
            marker = i8 % 128;
            int i9 = i8 % 2;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as-is, checked
        // or not, and is not wrapped. The RuntimeException return type exists only so callers can
        // write "throw rethrow(...)" and the compiler treats that path as ending.
        throw (T) thrown;
    }
}
