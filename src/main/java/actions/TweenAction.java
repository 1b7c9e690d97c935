/*
 * Adapts a tween step's untyped arguments (action, start, end, param) into a typed onTween call.
 */
package actions;

import tweening.TweenStep;

public abstract class TweenAction implements TweenStep {

	@Override
	public void apply(Object... args) {
		onTween((BaseAction) args[0],
				(Float) args[1],
				(Float) args[2],
				(Integer) args[3]);
	}
	
	public abstract void onTween(BaseAction action, float start, float end, int param);
}
