/*
 * Lists the two capture modes; CaptureOptions holds one and can replace it.
 */
package capture.model;

public enum CaptureMode {
    AUTOMATIC,
    MANUAL
}
