/*
 * Both values are stored unchecked and fixed; stableMillis is a duration in milliseconds, so 1500
 * means one and a half seconds.
 */
package capture.model;

import java.io.Serializable;

/**
 * How long, and within which movement, the device must stay still before an automatic capture.
 */
public class StabilitySettings implements Serializable {

    private final long stableMillis;
    private final double threshold;

    public StabilitySettings(long stableMillis, double threshold) {
        this.stableMillis = stableMillis;
        this.threshold = threshold;
    }
}
