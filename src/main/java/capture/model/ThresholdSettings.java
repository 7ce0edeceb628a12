/*
 * The threshold is stored as given, unchecked and fixed; getThreshold returns that same value.
 */
package capture.model;

import java.io.Serializable;

/**
 * Quality threshold an uploaded capture must reach.
 */
public class ThresholdSettings implements Serializable {

    private final double threshold;

    public ThresholdSettings(double threshold) {
        this.threshold = threshold;
    }

    public double getThreshold() {
        return threshold;
    }
}
