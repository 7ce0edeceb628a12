/*
 * Holds a frame's width, height and orientation as plain mutable fields with no validation;
 * setSize writes both dimensions in one call.
 */
package com.jallelor.sdk.animation2;

import com.jallelor.sdk.cameray.Orientation;

public final class FrameConfig {
    /**
     * Stays null until setOrientation is called.
     */
    private Orientation orientation;
    /**
     * Width and height read as zero until setSize runs.
     */
    private int width;
    private int height;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Orientation getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(Orientation value) {
        this.orientation = value;
    }
}
