/*
 * A result is built in one of two shapes: a failure with an empty capture list, or captures with a
 * null failure. wasSuccessful tells them apart by the failure alone.
 */
package result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import failure.Failure;

/**
 * What the detector activity returns to the app: each step's capture, or why the flow failed.
 */
public class DocumentDetectorResult implements Serializable {

    private final List<Capture> captures;
    private final Failure failure;

    public DocumentDetectorResult(Failure failure) {
        // Collections.emptyList is immutable, so nothing can be added to a failed result's list.
        this.captures = Collections.emptyList();
        this.failure = failure;
    }

    public DocumentDetectorResult(List<Capture> captures) {
        // The list is copied, so later changes to the caller's list don't reach the result.
        this.captures = new ArrayList<>(captures);
        this.failure = null;
    }

    public List<Capture> getCaptures() {
        return captures;
    }

    public Failure getFailure() {
        return failure;
    }

    /**
     * A result built from captures counts as successful even when the list is empty, and so does
     * one built from a null failure.
     */
    public boolean wasSuccessful() {
        return failure == null;
    }
}
