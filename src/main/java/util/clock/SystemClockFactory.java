package util.clock;

import u4.dSnA369;
import u4.nIn367;

public final class SystemClockFactory implements nIn367<Clock> {
  /**
   * Every call, get() included, builds a new WallClock. Instances are never shared.
   */
  public static Clock provideClock() {  
    return dSnA369.peC3673(ClockModule.systemClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Always the same factory. It is created lazily by the holder class on first access.
   */
  public static SystemClockFactory create() {
    return SystemClockHolder.INSTANCE;
  }

  @Override
  public Clock get() {
    return provideClock();
  }

  private static final class SystemClockHolder {
    private static final SystemClockFactory INSTANCE = new SystemClockFactory();
  }
}
