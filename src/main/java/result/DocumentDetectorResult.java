package result;

import java.io.Serializable;

import failure.Failure;

/**
 * What the detector activity returns to the app.
 */
public class DocumentDetectorResult implements Serializable {

    private final Failure failure;

    public DocumentDetectorResult(Failure failure) {
        this.failure = failure;
    }

    public Failure getFailure() {
        return failure;
    }

    public boolean wasSuccessful() {
        return failure == null;
    }
}
