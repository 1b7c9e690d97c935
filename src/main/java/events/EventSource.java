/*
 * Keeps listeners per event type in an inner Dispatcher and calls them with the arguments of each
 * dispatch. The dispatcher also remembers the last arguments fired for every type, so post can
 * replay them to a single listener that joins late. Subclasses fire through dispatch; after
 * dispose, dispatch returns false and fires nothing.
 */
package events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSource {

	public class Dispatcher {

		private final Map<Object, List<EventListener>> listeners = new HashMap<Object, List<EventListener>>();
		private final Map<Object, Object[]> lastArgs = new HashMap<Object, Object[]>();

		public void send(Object type, EventListener listener) {
			List<EventListener> list = listeners.get(type);
			if (list == null) {
				list = new ArrayList<EventListener>(1);
				listeners.put(type, list);
			}
			// A listener already in the list is not added again, so registering it twice still
			// calls it once per fire.
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}

		public void remove(Object type, EventListener listener) {
			List<EventListener> list = listeners.get(type);
			if (list != null) {
				list.remove(listener);
			}
		}

		public void post(Object type, EventListener listener) {
			Object[] args = lastArgs.get(type);
			// If this type has never fired, the listener gets the owning EventSource and a null.
			listener.handle(args != null ? args : new Object[] { EventSource.this, null });
		}

		public boolean has(Object type) {
			List<EventListener> list = listeners.get(type);
			return list != null && !list.isEmpty();
		}

		boolean fire(Object type, Object[] args) {
			// Arguments are recorded even when nobody listens, so a later post still sees them.
			lastArgs.put(type, args);
			List<EventListener> list = listeners.get(type);
			if (list == null || list.isEmpty()) {
				return false;
			}
			// Iterating over a copy lets a listener add or remove listeners during the call
			// without disturbing this loop.
			for (EventListener l : new ArrayList<EventListener>(list)) {
				l.handle(args);
			}
			return true;
		}
	}

	private Dispatcher dispatcher;

	protected EventSource() {
		dispatcher = new Dispatcher();
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	protected boolean dispatch(Object type, Object... args) {
		return dispatcher != null && dispatcher.fire(type, args);
	}

	public void dispose() {
		dispatcher = null;
	}
}
