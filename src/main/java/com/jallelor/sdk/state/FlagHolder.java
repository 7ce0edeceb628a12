/*
 * Holds one boolean per instance that enable sets to true and isEnabled returns; no method here
 * sets it back to false, so an enabled instance stays enabled. Both methods also rewrite the
 * static seed and marker ints shared by all instances.
 */
package com.jallelor.sdk.state;

public final class FlagHolder {
    private boolean enabled;

    /**
     * Enable the flag
     */
    public final void enable() {
        int state = seed;
        int next = ((state | 0xa) << 1) - (state ^ 0xa) - 1;
        int value = next % 128;
        marker = value;
        enabled = true;
        int check = (value ^ 0x14) + ((value & 0x14) << 1) + 0 - 1;
        seed = check % 128;
    }

    private static int seed = 0;
    private static int marker = 1;

    /**
     * Is the flag enabled?
     *
     * @return true if enabled
     */
    public final boolean isEnabled() {
        int state = seed;
        int next = (state & 0x73) - ~-(-(state | 0x73)) - 1;
        int value = next % 128;
        marker = value;
        boolean result = enabled;

        int step = (value & 0x4a) + (value | 0x4a);
        int check = ~step + ((step & ~0) << 1);
        seed = check % 128;
        return result;
    }

}
