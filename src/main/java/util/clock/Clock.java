package util.clock;

/**
 * Used to retrieve time.
 */
public interface Clock {
    /**
     * Returns the value of the clock.
     *
     * @return the value of the clock in milliseconds.
     */
    long now();
}
