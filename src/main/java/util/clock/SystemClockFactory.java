/*
 * Dagger-style factory whose get() returns a new WallClock on each call; create() hands out one
 * shared factory instance kept in a holder class.
 */
package util.clock;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class SystemClockFactory implements Factory<Clock> {
  public static Clock provideClock() {  
    return Preconditions.checkNotNull(ClockModule.systemClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemClockFactory create() {
    return SystemClockHolder.INSTANCE;
  }

  @Override
  public Clock get() {
    return provideClock();
  }

  /**
   * Loaded on the first call to create(), which builds INSTANCE exactly once.
   */
  private static final class SystemClockHolder {
    private static final SystemClockFactory INSTANCE = new SystemClockFactory();
  }
}
