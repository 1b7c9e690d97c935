package util.clock;

/**
 * Module that binds standard implementations of {@link Clock}.
 */
public abstract class ClockModule {
    /**
     * Both methods build a new clock on every call, and neither caches one.
     */
    static Clock elapsedRealtimeClock() {
        return new ElapsedRealtimeClock();
    }
    
    static Clock systemClock() {
        return new WallClock();
    }
}
