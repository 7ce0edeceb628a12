/*
 * Holds one integer, fixed at construction; no range is checked, so any int is kept.
 */
package capture.model;

import java.io.Serializable;

/**
 * Least luminosity the light sensor must report before an automatic capture.
 */
public class LuminositySettings implements Serializable {

    private final int minimum;

    public LuminositySettings(int minimum) {
        this.minimum = minimum;
    }
}
