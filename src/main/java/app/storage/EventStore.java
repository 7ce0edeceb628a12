package app.storage;

import androidx.annotation.Nullable;

import events.EventChannel;
import events.EventRecord;

import java.io.Closeable;

/**
 * Closeable, so holders must close it when done.
 */
public interface EventStore extends Closeable {
    Iterable<EventChannel> getAllEvents();
    long getNextRequestTime(EventChannel transportContext);
    void updateNextRequestTime(EventChannel transportContext, long nextRequestWaitMs);
    Iterable<StoredEvent> loadEvents(EventChannel transportContext);
    /**
     * Returns null when no stored event matches.
     */
    @Nullable StoredEvent findEvent(EventChannel transportContext, EventRecord event);
    void deleteEvents(Iterable<StoredEvent> iterable);
    void markEventsFailed(Iterable<StoredEvent> iterable);
    int cleanUp();
    boolean hasPendingEvents(EventChannel transportContext);
}
