/*
 * Applies display settings to one Android Window: keepScreenOn adds FLAG_KEEP_SCREEN_ON and
 * setMaxBrightness sets the window's brightness to full. Both advance two static counters shared
 * by all instances. keepScreenOn throws ArithmeticException after adding the flag when
 * sequenceIndex is even, and setMaxBrightness sets sequenceIndex to (sequenceValue + 77) % 128.
 */
package com.jallelor.sdk.ui;

import android.view.Window;
import android.view.WindowManager;

public final class ScreenController {

    private Window window;
    // Control-flow counters; keepScreenOn may throw depending on their parity.
    private static int sequenceValue = 0;
    private static int sequenceIndex = 1;

    public ScreenController(Window window) {
        this.window = window;
    }

    public final void keepScreenOn() {
        int current = sequenceIndex;
        int next = ((current | 0x31) << 1) - (current ^ 0x31);
        sequenceValue = next % 128;
        int parity = next % 2;
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int index = sequenceIndex;
        int shared = index & 0x65;
        int either = index ^ 0x65 | shared;
        // Reduces to sequenceIndex + 101; from 1 it is 102, which is even, so the method returns.
        int sum = (shared ^ either) + ((either & shared) << 1);
        sequenceValue = sum % 128;
        if (sum % 2 == 0) {
            return;
        }
        try {
            int trap = 77 / 0;
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final void setMaxBrightness() {
        int current = sequenceValue;
        int next = (current & 0x4d) + (current | 0x4d);
        sequenceIndex = next % 128;
        int parity = next % 2;
        WindowManager.LayoutParams attributes = this.window.getAttributes();
        // 1.0f is the top of the 0 to 1 brightness range, and the value only reaches the window
        // through setAttributes.
        attributes.screenBrightness = 1.0f;
        this.window.setAttributes(attributes);
        int index = sequenceIndex;
        int sum = (index ^ 0x66) + ((index & 0x66) << 1);
        int result = (sum & ~0) + (sum | 0xffffffff);
        sequenceValue = result % 128;
        int resultParity = result % 2;
    }
}
