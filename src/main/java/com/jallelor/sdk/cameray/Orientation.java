package com.jallelor.sdk.cameray;

/**
 * The rotation of the camera's image against the screen held upright, in steps of 90 degrees.
 */
public enum Orientation {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    public final int degrees;

    Orientation(int degrees) {
        this.degrees = degrees;
    }

    /**
     * The rotation of a multiple of 90 degrees, e.g. 270 and -90 give ROTATION_270.
     */
    public static Orientation fromDegrees(int degrees) {
        return values()[(degrees % 360 + 360) % 360 / 90];
    }

    public boolean isPortrait() {
        return degrees % 180 == 0;
    }

    public boolean isLandscape() {
        return !isPortrait();
    }
}
