/*
 * A Dagger factory that builds the transport scheduler config from a Clock: get takes a fresh
 * Clock from its provider on each call and passes it to provideConfig.
 */
package app.transport;

import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory providing the scheduler configuration.
 */
public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {
  private final Provider<Clock> clockProvider;

  public SchedulerConfigFactory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  public static SchedulerConfig provideConfig(Clock clock) {
    // The library builds the config from the clock; a null result throws NullPointerException with
    // this message instead of being returned.
    return Preconditions.checkNotNull(SchedulingConfigModule_ConfigFactory.config(clock), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SchedulerConfigFactory create(Provider<Clock> clockProvider) {
    return new SchedulerConfigFactory(clockProvider);
  }

  @Override
  public SchedulerConfig get() {
    return provideConfig(clockProvider.get());
  }
}
