/*
 * Maps keys to Tween records, each holding a growing list of steps; post creates the record and
 * its list on first use, then appends. Keys are matched by equals and hashCode, and a null key is
 * allowed.
 */
package tweening;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Steps posted under a key, kept in posting order.
 */
public class TweenGroup {

	public static class Tween {

		public List<TweenStep> steps;

		public int getStepCount() {
			return steps == null ? 0 : steps.size();
		}
	}

	private final Map<Object, Tween> tweens = new HashMap<>();

	public void post(Object key, TweenStep step) {
		Tween tween = tweens.get(key);
		if (tween == null) {
			tween = new Tween();
			tweens.put(key, tween);
		}
		// A record whose public list was set to null gets a new empty list before the step is
		// added.
		if (tween.steps == null)
			tween.steps = new ArrayList<>();
		tween.steps.add(step);
	}

	public Tween get(Object key) {
		// Returns null for a key that was never posted, or after clear.
		return tweens.get(key);
	}

	public void clear() {
		tweens.clear();
	}
}
