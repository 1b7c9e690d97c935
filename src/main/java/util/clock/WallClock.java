package util.clock;

/**
 * A trivial clock that wraps {@link System#currentTimeMillis()}.
 */
public class WallClock implements Clock {
    @Override
    public long now() {
        // Follows device wall time, which can jump when the clock is changed. Don't use it for
        // intervals.
        return System.currentTimeMillis();
    }
}
