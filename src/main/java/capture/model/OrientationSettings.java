/*
 * Keeps the tilt limit as given and unchanged; there is no range check, so negative values stay.
 */
package capture.model;

import java.io.Serializable;

/**
 * Largest tilt, in the accelerometer's units, allowed for an automatic capture.
 */
public class OrientationSettings implements Serializable {

    private final double maximumTilt;

    public OrientationSettings(double maximumTilt) {
        this.maximumTilt = maximumTilt;
    }
}
