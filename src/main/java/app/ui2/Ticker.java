package app.ui2;

/**
 * Counts ticks against a period. isReady holds once count reaches period, and reset sets any count
 * rather than zero, so reset(period) makes it ready at once.
 */
public class Ticker {

	private int period;
	private int count;

	public void setPeriod(int period) {
		this.period = period;
	}

	public boolean isReady() {
		return count >= period;
	}

	public void reset(int count) {
		this.count = count;
	}

	public void tick() {
		count++;
	}

	public int getCount() {
		return count;
	}
}
