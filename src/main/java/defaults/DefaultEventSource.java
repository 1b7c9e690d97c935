/*
 * Any thread may post; runPending drains the queue, and reset discards it unrun.
 */
package defaults;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene events waiting to run, in the order they were posted.
 */
public class DefaultEventSource {
	private final List<Runnable> pending = new ArrayList<Runnable>();

	public synchronized void post(Runnable event) {
		pending.add(event);
	}

	public void runPending() {
		Runnable[] events;
		// Snapshot and clear under the lock, then run unlocked, so events posted meanwhile wait
		// for the next call.
		synchronized (this) {
			events = pending.toArray(new Runnable[pending.size()]);
			pending.clear();
		}
		for (Runnable event : events) {
			event.run();
		}
	}

	public synchronized void reset() {
		pending.clear();
	}
}
