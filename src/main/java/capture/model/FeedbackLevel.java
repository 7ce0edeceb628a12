/*
 * Selects among three feedback levels; no behaviour is attached to any of them in this enum.
 */
package capture.model;

public enum FeedbackLevel {
    DEFAULT,
    DETAILED,
    NONE
}
