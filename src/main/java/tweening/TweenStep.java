/*
 * A single tween step, applied with any number of arguments.
 */
package tweening;

public interface TweenStep {

	void apply(Object... args);
}
