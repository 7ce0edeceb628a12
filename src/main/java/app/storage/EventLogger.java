package app.storage;

import metrics.DropRecord;
import metrics.MetricsSnapshot;

public interface EventLogger {
    /**
     * The second parameter is a drop reason, not a numeric code.
     */
    void logEvent(long latency, DropRecord.Reason responseCode, String message);
    void flush();
    MetricsSnapshot getSession();
}
