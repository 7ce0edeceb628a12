package app.transport;

import android.content.Context;

import app.scheduling.SchedulerConfig;
import app.scheduling.Uploader;
import app.storage.EventStore;
import app.time.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Class to provide instances of {@link Uploader}.
 */
public final class UploaderFactory implements Factory<Uploader> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<SchedulerConfig> storeProvider;

  private final Provider<Clock> clockProvider;

  public UploaderFactory(  Provider<Context> contextProvider,   Provider<EventStore> eventStoreProvider,   Provider<SchedulerConfig> storeProvider,   Provider<Clock> clockProvider
  ) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.storeProvider = storeProvider;
    this.clockProvider = clockProvider;
  }

  public static UploaderFactory create(  Provider<Context> contextProvider,   Provider<EventStore> eventStoreProvider,   Provider<SchedulerConfig> storeProvider,   Provider<Clock> clockProvider
  ) {
    return new UploaderFactory(contextProvider, eventStoreProvider, storeProvider, clockProvider);
  }

  public static Uploader provideUploader( Context context,   EventStore eventStore,   SchedulerConfig store,   Clock clock
  ) {
    return Preconditions.checkNotNull(SchedulingModule.createUploader(context, eventStore, store, clock), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Uploader get() {
    return provideUploader(contextProvider.get(), eventStoreProvider.get(), storeProvider.get(), clockProvider.get());
  }
}
