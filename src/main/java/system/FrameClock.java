/*
 * Static holder for the time source and for the frame interval in milliseconds; setters replace
 * each one.
 */
package system;

import clock.SystemClock;

/**
 * The engine's time source and the length of one frame.
 */
public final class FrameClock {
	private static SystemClock timeSource = new SystemClock();
	/**
	 * Integer division: 1000 / 60 gives 16 ms, not 16.67.
	 */
	private static int frameInterval = 1000 / 60;

	private FrameClock() {
	}

	public static void setTimeSource(SystemClock source) {
		timeSource = source;
	}

	public static void setFrameInterval(int millis) {
		frameInterval = millis;
	}
}
