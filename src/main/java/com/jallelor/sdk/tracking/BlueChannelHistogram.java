/*
 * Builds a 256-bucket histogram of a bitmap's blue channel and answers percentile queries over it.
 * The constructor reads every pixel once and counts each blue value. blueAtPercentile then walks
 * the buckets from 0 upward, adding counts until the running total passes a fraction of the pixel
 * count. The counts are fixed after construction, while a static integer shared by every instance
 * is rewritten on each query and decides which branches run.
 */
package com.jallelor.sdk.tracking;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BlueChannelHistogram {
    private static int tempValueA = 1;
    /**
     * Shared by every instance and call, it starts at 0. Each write adds an even amount to its
     * even value modulo 128, so it stays even, and that keeps queries on their summing and
     * returning branches.
     */
    private static int tempValueB = 0;
    // Number of pixels for each blue value (0-255).
    private final int[] blueCounts = new int[256];
    /**
     * Width times height, used as the base for the fraction passed to blueAtPercentile.
     */
    private final int pixelCount;

    public BlueChannelHistogram(Bitmap bitmap) {
        int index;
        // The bitmap's total pixel count.
        int total = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[total];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (index = 0; index < total; index++) {
            int pixel = pixels[index];
            int[] counts = this.blueCounts;
            int blue = Color.blue(pixel);
            pixel = counts[blue];
            // Evaluates to count + 1: for a count of 3, 3 ^ 2 is 1, (3 & 2) << 1 is 4, and 1 + 4 -
            // 1 is 4.
            counts[blue] = (pixel ^ 2) + ((pixel & 2) << 1) - 1;
        }
        this.pixelCount = total;
    }

    // Returns the first blue value at which the running pixel count exceeds the given
    // fraction of all pixels, or -1 if it never does.
    public final int blueAtPercentile(double d) {
        int seed = tempValueB;
        int seedBits = seed & 0x39;
        int seedMix = seed ^ 0x39 | seedBits;
        int mixed = (seedBits ^ seedMix) + ((seedMix & seedBits) << 1);
        int nextA = mixed % 128;
        tempValueA = nextA;
        // The product is truncated toward zero, so 100 pixels and d = 0.5 give 50. Since the test
        // below is strictly greater, a d of 1 or more, or an empty bitmap, can never be passed and
        // yields -1.
        int threshold = (int) (this.pixelCount * d);
        int nextB = (nextA ^ 0x39) - ~((nextA & 0x39) << 1) - 1;
        tempValueB = nextB % 128;
        int bucket = 0;
        int cumulative = 0;
        while (true) {
            int[] counts = this.blueCounts;
            // When all 256 buckets are summed without passing the threshold, state + 5 is odd
            // because state is even, so -1 is returned.
            if ((bucket < counts.length ? 94 : 6) != 94) {
                int state = tempValueB;
                int stateSum = (state & 6) + (state | 6);
                int stateNext = (stateSum & ~0) + (stateSum | 0xffffffff);
                tempValueA = stateNext % 128;
                if ((stateNext % 2 == 0 ? 0 : 1) != 0) {
                    return -1;
                }
                try {
                    int trap = 0 / 0;
                    return -1;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int state = tempValueB;
            int stateSum = (state ^ 0x36) + ((state & 0x36) << 1);
            int stateNext = ((stateSum | 0xffffffff) << 1) - ~stateSum;
            int stateMod = stateNext % 128;
            tempValueA = stateMod;
            // stateNext is state + 53, which is odd for the even state, so the summing branch
            // below is the one that runs.
            int parity = stateNext % 2;
            found: {
                if ((parity == 0 ? 30 : 13) != 30) {
                    int count = -(-counts[bucket]);
                    int common = cumulative & count;
                    int differing = cumulative ^ count | common;
                    // Adds the bucket's count to the running total, since 2 * (a | b) - (a ^ b)
                    // equals a + b. With buckets of 30 and 25 the total reaches 55, passing a
                    // threshold of 50 at bucket 1, which is returned.
                    cumulative = ((common | differing) << 1) - (differing ^ common);
                    if ((cumulative > threshold ? 0 : 1) == 0) {
                        break found;
                    }
                } else {
                    cumulative /= counts[bucket];
                    if ((cumulative > threshold ? 22 : 62) == 22) {
                        break found;
                    }
                }
                // Advances to the next bucket: (b & 0x59) + (b | 0x59) is b + 89, and subtracting
                // 88 leaves b + 1.
                bucket = (bucket & 0x59) + (bucket | 0x59) - 87 - 1;
                int stepped = (state & 0x20) + (state | 0x20) - 1;
                tempValueA = stepped % 128;
                continue;
            }
            stateMod += 28;
            int afterFound = stateMod - 1;
            int afterFoundMod = afterFound % 128;
            tempValueB = afterFoundMod;
            if ((afterFound % 2 == 0 ? 29 : 13) != 29) {
                try {
                    int trap = 41 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            afterFoundMod += 56;
            int beforeReturn = afterFoundMod - 1;
            tempValueA = beforeReturn % 128;
            if ((beforeReturn % 2 != 0 ? 56 : 30) != 56) {
                try {
                    int trap = 4 / 0;
                    return bucket;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return bucket;
        }
    }
}
