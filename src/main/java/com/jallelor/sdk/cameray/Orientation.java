package com.jallelor.sdk.cameray;

/**
 * A rotation of the camera image, in degrees clockwise.
 */
public enum Orientation {
    PORTRAIT(0),
    LANDSCAPE(90),
    PORTRAIT_REVERSE(180),
    LANDSCAPE_REVERSE(270);

    private final int degrees;

    Orientation(int degrees) {
        this.degrees = degrees;
    }

    /** True when the image is turned a quarter, so its width runs along the screen's height. */
    public boolean isLandscape() {
        return degrees % 180 != 0;
    }
}
