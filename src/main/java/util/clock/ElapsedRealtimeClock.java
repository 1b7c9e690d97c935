package util.clock;

import android.os.SystemClock;

/**
 * A Clock implementation backed by {@code SystemClock#elapsedRealtime()}.
 */
public class ElapsedRealtimeClock implements Clock {
    /**
     * Returns the elapsed realtime measured using {@link SystemClock#elapsedRealtime()} method.
     */
    @Override
    public long now() {
        // Milliseconds since boot, including deep sleep. It is not moved by wall-clock changes, so
        // it suits measuring intervals.
        return SystemClock.elapsedRealtime();
    }
}
