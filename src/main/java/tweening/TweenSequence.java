/*
 * Owns one TweenGroup: callers post steps through getRunner, dispatch hands the tween for a key to
 * the subclass's play, and dispose empties the group.
 */
package tweening;

/**
 * Runs the steps posted under a key at once, in the caller's thread.
 */
public abstract class TweenSequence {

	private final TweenGroup runner = new TweenGroup();

	public abstract void play(TweenGroup.Tween tween, Object... args);

	protected void dispatch(Object key, Object... args) {
		TweenGroup.Tween tween = runner.get(key);
		// A key with no posted steps is ignored.
		if (tween != null)
			play(tween, args);
	}

	public TweenGroup getRunner() {
		return runner;
	}

	public void dispose() {
		runner.clear();
	}
}
