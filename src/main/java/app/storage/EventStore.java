/*
 * Declares storage for transport events, grouped by TransportContext: it tracks the next allowed
 * request time for each context, loads, finds, deletes or marks stored events as failed, cleans
 * up, and reports pending work. As a Closeable, it can be released with try-with-resources.
 */
package app.storage;

import androidx.annotation.Nullable;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.Closeable;

public interface EventStore extends Closeable {
    Iterable<TransportContext> getAllEvents();
    long getNextRequestTime(TransportContext transportContext);
    void updateNextRequestTime(TransportContext transportContext, long nextRequestWaitMs);
    Iterable<PersistedEvent> loadEvents(TransportContext transportContext);
    /**
     * May return null when there is no match, so callers must check the result.
     */
    @Nullable PersistedEvent findEvent(TransportContext transportContext, EventInternal event);
    void deleteEvents(Iterable<PersistedEvent> events);
    void markEventsFailed(Iterable<PersistedEvent> events);
    int cleanUp();
    boolean hasPendingEvents(TransportContext transportContext);
}
