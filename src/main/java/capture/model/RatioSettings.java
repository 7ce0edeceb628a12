/*
 * Both values are stored unchecked and never change; settings built with 0.9 and 3 return exactly
 * those.
 */
package capture.model;

import java.io.Serializable;

/**
 * How sure the classifier must be of a frame, and for how many frames, before a capture.
 */
public class RatioSettings implements Serializable {

    private final double ratio;
    private final int frames;

    public RatioSettings(double ratio, int frames) {
        this.ratio = ratio;
        this.frames = frames;
    }

    public double getRatio() {
        return ratio;
    }

    public int getFrames() {
        return frames;
    }
}
