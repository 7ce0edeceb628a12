/*
 * ULTRA_HD is the sole constant, so any non-null value is ULTRA_HD.
 */
package capture.model;

/**
 * Camera resolution for the capture.
 */
public enum ResolutionPreset {
    ULTRA_HD
}
