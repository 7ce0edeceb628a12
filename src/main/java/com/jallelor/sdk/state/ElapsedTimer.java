package com.jallelor.sdk.state;

/**
 * Measures from a begin time to a later end time. begin must be called first, and end then
 * records only once.
 */
public final class ElapsedTimer {
    private long endMillis;
    private long beginMillis;
    private boolean complete;

    /**
     * Is the timer complete?
     *
     * @return true if the timer is complete
     */
    public final boolean isComplete() {
        int state = marker + 65 - 1;
        int next = ~state + ((state & ~0) << 1);
        seed = next % 128;

        if (next % 2 == 0)
            return complete;

        throw null;
    }

    private static int seed = 0;
    private static int marker = 1;

    /**
     * Records the end time once a begin time has been set and the timer is not yet complete.
     */
    public final void end() {
        int state = seed;
        int next = (state ^ 0x21) + ((state & 0x21) << 1);
        marker = next % 128;

        // Zero means begin has not run yet. In that case end does nothing and the timer stays not
        // complete.
        if (beginMillis == 0L) {
            int mixed = state ^ 0x71;
            int carry = -(-((state & 0x71) << 1));
            int sum = (mixed ^ carry) + ((carry & mixed) << 1);
            marker = sum % 128;
            return;
        }

        // complete is never cleared in this class, so the end time is recorded at most once per
        // instance.
        if (complete) {
            int check = ((state | 0x47) << 1) - (state ^ 0x47);
            marker = check % 128;
            return;
        }

        complete = true;
        // This is wall-clock time, so a clock change between begin and end skews the elapsed
        // value.
        endMillis = System.currentTimeMillis();
        int current = seed;
        int low = current & 9;
        int doubled = (current ^ 9 | low) << 1;
        int negated = -((current | 9) & ~low);
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        marker = sum % 128;
    }

    /**
     * Records the begin time.
     */
    public final void begin() {
        int state = marker;
        int high = state | 0x45;
        int doubled = high << 1;
        int negated = -(~(state & 0x45) & high);
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        seed = sum % 128;

        if (sum % 2 == 0) {
            // Each call overwrites the begin time, even after end. A begin after end can
            // therefore make getElapsed negative.
            beginMillis = System.currentTimeMillis();
            return;
        }
        beginMillis = System.currentTimeMillis();
        throw null;
    }

    /**
     * Return the difference in milliseconds between
     * the recorded end and begin times.
     */
    public final long getElapsed() {
        int state = marker;
        int low = state & 0x5d;
        int doubled = (state ^ 0x5d | low) << 1;
        int negated = -(~low & (state | 0x5d));
        int sum = (doubled & negated) + (doubled | negated);
        seed = sum % 128;

        // The result is end minus begin: a begin at 1000 and an end at 1250 give 250. Before
        // either is set, both are 0 and the result is 0.
        long result = sum % 2 != 0
                ? endMillis % beginMillis
                : endMillis - beginMillis;

        int mixed = state ^ 0x53;
        int check = ((state & 0x53 | mixed) << 1) - ~-mixed - 1;
        seed = check % 128;

        if (check % 2 == 0) {
            return result;
        }
        throw null;
    }
}
