/*
 * Records one timestamp per instance: the first start stores the time from
 * UtcClock.currentUtcMillis and sets started, and getTimestamp and isStarted report them
 * afterwards. The static seed and marker ints are shared by all instances and rewritten on each
 * call.
 */
package com.jallelor.sdk.state;

import com.jallelor.sdk.frame.UtcClock;

public final class TimestampHolder {
    private long timestamp;
    private boolean started;

    /**
     * Get the recorded timestamp
     *
     * @return The recorded timestamp
     */
    public final long getTimestamp() {
        int state = marker;
        int doubled = (state ^ 0x47 | state & 0x47) << 1;
        int negated = -(state & ~0x47 | ~state & 0x47);
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        seed = sum % 128;

        // Until start has stored a value, this is the default 0.
        long result = timestamp;
        int next = state + 50 - 1;
        seed = next % 128;
        if (next % 2 == 0) {
            return result;
        }
        throw null;
    }

    private static int seed = 0;
    private static int marker = 1;

    /**
     * Is the feed started?
     *
     * @return true if started
     */
    public final boolean isStarted() {
        int state = marker;
        int low = state & 0x69;
        int high = state | 0x69;
        int sum = (low & high) + (high | low);
        int next = sum % 128;
        seed = next;
        boolean result = started;

        int check = (next & 0x51) - ~-(-(next | 0x51)) - 1;
        marker = check % 128;
        return result;
    }

    /**
     * Records the timestamp the first time it is called.
     */
    public final void start() {
        int state = seed + 6;
        // (state | -1) is -1, so next reduces to state - 1, which is seed + 5; with seed still 0,
        // next is 5, which is odd.
        int next = ((state | 0xffffffff) << 1) - ~state;
        int value = next % 128;
        marker = value;

        if (next % 2 == 0) {
            throw null;
        } else if (started) {
            int low = value & 0x63;
            int high = value | 0x63;
            int check = ((low | high) << 1) - (high ^ low);
            seed = check % 128;

            if (check % 2 == 0) {
                return;
            }
            throw null;
        } else {
            timestamp = UtcClock.currentUtcMillis();
            // started is set only after timestamp holds its value.
            started = true;
            int current = marker;
            int step = ((current | 0x2a) << 1) - (current ^ 0x2a);
            int check = (step & ~0) + (step | 0xffffffff);
            seed = check % 128;
            if (check % 2 == 0) {
                return;
            }
            throw null;
        }
    }
}
