/*
 * NATIVE is the sole constant, so any non-null value is NATIVE.
 */
package capture.model;

/**
 * Where frames are classified.
 */
public enum ProcessingMode {
    NATIVE
}
