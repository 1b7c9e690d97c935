package clock;

/**
 * The engine's time source: the system clock.
 */
public class SystemClock {
}
