/*
 * Dagger-style factory whose get() returns a new ElapsedRealtimeClock on each call; the factory
 * itself is one shared instance, kept in a nested holder class.
 */
package util.clock;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ElapsedRealtimeClockFactory implements Factory<Clock> {
  public static Clock provideClock() {  
    // checkNotNull throws with this message if the module returns null.
    return Preconditions.checkNotNull(ClockModule.elapsedRealtimeClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ElapsedRealtimeClockFactory create() {
    return ElapsedClockHolder.INSTANCE;
  }

  @Override
  public Clock get() {
    return provideClock();
  }

  /**
   * INSTANCE is created once, when create() first loads this holder class.
   */
  private static final class ElapsedClockHolder {
    private static final ElapsedRealtimeClockFactory INSTANCE = new ElapsedRealtimeClockFactory();
  }
}
