/*
 * Wraps one AtomicInteger per instance, changed through add or directly by callers holding the
 * object getCounter returns. Each method also rewrites the static seed and marker ints, which all
 * instances share.
 */
package com.jallelor.sdk.state;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class AtomicCounter {
    @NotNull
    private final AtomicInteger counter = new AtomicInteger();

    private static int seed = 0;
    private static int marker = 1;

    /**
     * Get the associated counter.
     *
     * @return The associated counter
     */
    @NotNull
    public final AtomicInteger getCounter() {
        int state = seed;
        int low = state & 0xf;
        int high = state ^ 0xf | low;
        int sum = (low & high) + (low | high);
        marker = sum % 128;

        // The same AtomicInteger instance is returned every time, so updates made through it show
        // up in this counter.
        AtomicInteger result = counter;
        int next = state + 118 + 0 - 1;
        marker = next % 128;

        return result;
    }

    /**
     * Increase the counter by the provided value
     *
     * @param increase How much to add to the counter
     */
    public final void add(int increase) {
        // seed is never assigned in this class and stays 0, so next is 35, which is odd, and the
        // addAndGet in the else branch is the one that runs.
        int next = seed + 36 + 0 - 1;
        marker = next % 128;

        if (next % 2 == 0) {
            counter.addAndGet(increase);
            int unused = 27 / 0;
        } else {
            counter.addAndGet(increase);
        }

        int current = seed;
        int low = current & 3;
        int high = current ^ 3 | low;
        int sum = (low ^ high) + ((high & low) << 1);
        marker = sum % 128;
    }
}
