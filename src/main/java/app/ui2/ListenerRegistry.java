/*
 * Listener that keeps a de-duplicated list of (AnimationData, type) entries and routes dispatched
 * ListenerEntry payloads to the abstract onEvent. addListener skips any pair that an existing
 * entry matches. dispose empties the list and sets it to null, so a later addListener throws
 * NullPointerException.
 */
package app.ui2;

import animation.AnimationData;
import contract.Disposable;
import java.util.ArrayList;
import java.util.List;
import events.EventListener;

abstract public class ListenerRegistry implements EventListener, Disposable {
	
	public List<ListenerEntry> listeners = new ArrayList<>(1);

	@Override
	public void handle(Object... params) {
		ListenerEntry listenerEntry = (ListenerEntry) params[1];
		onEvent(params[0], listenerEntry);
	}

	public void addListener(AnimationData ad, short type) {
		// Linear scan; ListenerEntry.matches decides whether two entries count as duplicates.
		for (ListenerEntry entry: listeners) {
			if (entry.matches(ad, type))
				return;
		}
		
		ListenerEntry entry = new ListenerEntry();
		entry.setType(type);
		entry.setData(ad);

		listeners.add(entry);
	}

	@Override
	public void dispose() {
		// The null check makes repeated dispose calls harmless.
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
	}
	
	abstract public void onEvent(Object source, ListenerEntry entry);
	
}
