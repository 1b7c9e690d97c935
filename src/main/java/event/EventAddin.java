/*
 * Forwards posting, per-frame running and reset to a DefaultEventSource supplied through
 * setEventSource; before that call, and after dispose, every forwarding method does nothing.
 */
package event;

import defaults.DefaultEventSource;
import engine.GameEngine;
import resource.ResourceBase;

/**
 * The scene's event manager: events posted to its source run on the next game frame; reset drops
 * the ones still waiting.
 */
public class EventAddin extends ResourceBase {
	private DefaultEventSource source;

	@Override
	public void attach(GameEngine engine) {
		// Registering itself is the only work on attach; the engine argument is not kept.
		register(this);
	}

	public void setEventSource(DefaultEventSource source) {
		this.source = source;
	}

	public void post(Runnable event) {
		if (source != null) {
			source.post(event);
		}
	}

	public void update() {
		if (source != null) {
			source.runPending();
		}
	}

	public void reset() {
		if (source != null) {
			source.reset();
		}
	}

	@Override
	public void dispose() {
		source = null;
	}
}
