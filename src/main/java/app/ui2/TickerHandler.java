/*
 * Listener that throttles calls through a Ticker with the given period. A call while the ticker is
 * not ready only advances it. A ready call resets it to 0 and invokes onTick with the source.
 */
package app.ui2;

import events.EventListener;

public abstract class TickerHandler implements EventListener {
	
	private Ticker ticker = null;
	
	public TickerHandler(int duration) {
		ticker = new Ticker();
		ticker.setPeriod(duration);
	}

	@Override
	public void handle(Object... params) {
		boolean ready = ticker.isReady();
		
		if (ready) {
			ticker.reset(0);
			onTick(params[0], ticker);
		} else {
			ticker.tick();
		}
	}
	
	abstract public void onTick(Object source, Ticker ticker);
	
}
