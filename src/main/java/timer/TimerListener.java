/*
 * Callback receiving a finished or restarted timer and its elapsed seconds.
 */
package timer;

public abstract interface TimerListener {

	public void onFinished(Timer timer, int elapsedSeconds);
}
