/*
 * Holds a channel's counters, which several threads share. Request ids live in an AtomicInteger;
 * the other values are volatile fields behind plain getters and setters.
 */
package com.jallelor.sdk.protocol;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A protocol channel's counts: its request ids, its latency ratio, the frame index, the rate
 * divisor and the pending level.
 */
final class ChannelStats {
    final AtomicInteger requestIds = new AtomicInteger();
    private volatile double ratio;
    private volatile int index;
    private volatile int offset;
    private volatile int level;

    double getRatio() {
        return ratio;
    }

    void setRatio(double ratio) {
        this.ratio = ratio;
    }

    int getIndex() {
        return index;
    }

    int nextIndex() {
        // Returns the current index and then advances it, so the first call gives 0 and the next
        // gives 1.
        return index++;
    }

    int getOffset() {
        return offset;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    int getLevel() {
        return level;
    }

    /**
     * The pending level, which starts again from 0.
     */
    int getAndResetLevel() {
        // Reads the level, then clears it: a level of 3 is returned, and the next read sees 0.
        int current = level;
        level = 0;
        return current;
    }
}
