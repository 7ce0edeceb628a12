package app.storage;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public interface EventLogger {
    /**
     * The second parameter is a drop reason, not a numeric code.
     */
    void logEvent(long latency, LogEventDropped.Reason responseCode, String message);
    void flush();
    ClientMetrics getSession();
}
