/*
 * Counts down from a duration measured against a wall-clock start time, and can write the
 * remaining time into a bound control in one of seven formats. A manager calls tick repeatedly.
 * When time runs out, tick records the elapsed seconds and then either restarts the clock for a
 * repeating timer or marks the timer stopped by zeroing startTime. fireEvent then passes the
 * elapsed seconds to the listener fetched by name at construction. save writes the fields in the
 * order TimerSaver.load reads them back.
 */
package timer;

import contract.Disposable;
import java.io.DataOutputStream;
import persist.Saveable;
import app.ui2.Control;

public class Timer implements Disposable, Saveable {

	private int id;
	private int value;
	private Control label;
	private byte format;
	private long durationMs;
	private long startTime;
	private boolean repeat;
	private TimerListener listener;
	private int elapsedSeconds;
	private String name;

	public Timer(TimerManager manager, int id, int seconds, boolean repeat, int value, long startTime, String name) {
		this.id = id;
		this.value = value;
		this.repeat = repeat;
		// Seconds are multiplied by a long, so large values do not overflow int.
		this.durationMs = seconds * 1000L;
		this.name = name;
		// The listener is the asset the manager caches under this name, so timers sharing a name
		// share one listener.
		this.listener = manager.getAsset(name);
		this.startTime = startTime;
	}

	@Override
	public void save(DataOutputStream dos) throws Exception {
		dos.writeInt(id);
		dos.writeInt(value);
		dos.writeBoolean(repeat);
		// Written as whole seconds, matching the seconds argument addTimer expects when the timer
		// is restored.
		dos.writeInt((int)(durationMs/1000));
		dos.writeLong(startTime);
		dos.writeUTF(name);
	}

	// Returns 0 while running, 1 when finished, 2 when a repeating timer has restarted.
	public byte tick() {
		// Remaining time is the duration minus the time since start, clamped at zero; e.g. a 10 s
		// duration started 7.4 s ago leaves 2600 ms.
		long millisLeft = durationMs - (System.currentTimeMillis() - startTime);
		if (millisLeft < 0L)
			millisLeft = 0;
		if (isBinding()) {
			// Truncates to whole seconds, so 2600 ms shows as 2.
			int second = (int) (millisLeft / 1000L);
			String label = null;
			switch (format) {
			case 0: // s
				label = String.valueOf(second);
				break;
			case 1: // ss
				label = second < 10 ? ("0" + String.valueOf(second)) : String.valueOf(second);
				break;
			case 2: // sss
				label = second < 10 ? ("00" + String.valueOf(second))
						: (second < 100 ? ("0" + String.valueOf(second)) : String.valueOf(second));
				break;
			case 3: // m:s
				// There is no padding, so 125 seconds shows as 2:5.
				label = String.valueOf((second / 60) + ":" + (second % 60));
				break;
			case 4: // mm:ss
				int m = (second / 60);
				int s = (second % 60);
				String ts = m < 10 ? ("0" + m + ":") : (String.valueOf(m) + ":");
				label = s < 10 ? (ts + "0" + s) : (ts + String.valueOf(s));
				break;
			case 5: // h:m:s
				int h = second / 3600;
				// Whole hours are removed first so minutes and seconds fall within the hour; e.g.
				// 3725 s gives 1:2:5.
				second = second - (h * 3600);
				label = String.valueOf((h + ":" + (second / 60) + ":" + (second % 60)));
				break;
			case 6: // hh:mm:ss
				h = second / 3600;
				second = second - (h * 3600);
				m = second / 60;
				s = second % 60;
				ts = h < 10 ? ("0" + h + ":") : (String.valueOf(h) + ":");
				ts = m < 10 ? (ts + "0" + m + ":") : (ts + String.valueOf(m) + ":");
				// With padding, 3725 s gives 01:02:05.
				label = s < 10 ? (ts + "0" + s) : (ts + String.valueOf(s));
				break;
			}
			this.label.setText(label);
		}
		// elapsedSeconds is the real time since start, which can exceed the duration because ticks
		// are spaced apart.
		if (millisLeft == 0L) {
			elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
			if (repeat) {
				// Restarts from now rather than from the scheduled end, so lateness between ticks
				// is not carried into the next run.
				startTime = System.currentTimeMillis();
				return 2;
			} else {
				// A zero start time is the marker isStopped checks, so the manager stops ticking
				// this timer and it fires only once.
				startTime = 0L;
				return 1;
			}
		}
		return 0;
	}

	public void fireEvent() {
		if (listener != null)
			listener.onFinished(this, elapsedSeconds);
	}

	public void addSeconds(int seconds) {
		// Extends the current run; remaining time is recomputed from startTime on every tick.
		durationMs += seconds * 1000L;
	}

	public void bindingControl(Control label, String format) {
		this.label = label;
		// Matching ignores case, and an unrecognised string leaves the previous format in place (0
		// by default).
		if (format.equalsIgnoreCase("s"))
			this.format = 0;
		else if (format.equalsIgnoreCase("ss"))
			this.format = 1;
		else if (format.equalsIgnoreCase("sss"))
			this.format = 2;
		else if (format.equalsIgnoreCase("m:s"))
			this.format = 3;
		else if (format.equalsIgnoreCase("mm:ss"))
			this.format = 4;
		else if (format.equalsIgnoreCase("h:m:s"))
			this.format = 5;
		else if (format.equalsIgnoreCase("hh:mm:ss"))
			this.format = 6;
	}

	@Override
	public void dispose() {
		// After this the timer reports stopped and fireEvent does nothing.
		this.id = -1;
		this.value = 0;
		this.durationMs = 0L;
		this.startTime = 0L;
		this.listener = null;
	}

	public int getId() {
		return id;
	}

	public long getSeconds() {
		// The result is in milliseconds, clamped at zero.
		long millis = durationMs - (System.currentTimeMillis() - startTime);
		return millis < 0L ? 0 : millis;
	}

	public int getValue() {
		return value;
	}

	public boolean isBinding() {
		// A bound control only counts once it reports created, so tick skips text updates until
		// then.
		return label != null && label.isCreated();
	}

	public boolean isStopped() {
		return startTime == 0L;
	}

	public void restart() {
		// Restarts the countdown from now with the current duration, which also clears the stopped
		// state.
		startTime = System.currentTimeMillis();
	}

	public void setSeconds(int seconds) {
		// startTime is left untouched, so time already elapsed still counts against the new
		// duration.
		durationMs = seconds * 1000L;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
