package util.clock;

import u4.dSnA369;
import u4.nIn367;

public final class ElapsedRealtimeClockFactory implements nIn367<Clock> {
  /**
   * Every call, get() included, builds a new clock. Instances are never shared.
   */
  public static Clock provideClock() {  
    return dSnA369.peC3673(ClockModule.elapsedRealtimeClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Always the same factory. The holder class creates it on first use, and class initialisation
   * makes that thread-safe.
   */
  public static ElapsedRealtimeClockFactory create() {
    return ElapsedClockHolder.INSTANCE;
  }

  @Override
  public Clock get() {
    return provideClock();
  }

  private static final class ElapsedClockHolder {
    private static final ElapsedRealtimeClockFactory INSTANCE = new ElapsedRealtimeClockFactory();
  }
}
