/*
 * Declares a sink that records events with a latency, a LogEventDropped reason and a message, can
 * be flushed, and reports ClientMetrics.
 */
package app.storage;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public interface EventLogger {
    void logEvent(long latency, LogEventDropped.Reason reason, String message);
    void flush();
    ClientMetrics getClientMetrics();
}
