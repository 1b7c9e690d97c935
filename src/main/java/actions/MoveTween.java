/*
 * Splits the args start-to-end range evenly over a tween's steps, applying each slice to the
 * action and setting its delay to the slice end.
 */
package actions;

import tweening.TweenGroup;
import tweening.TweenSequence;

public class MoveTween extends TweenSequence {
	
	private static final Object lock = new Object();
	
	@Override
	public void play(TweenGroup.Tween tween, Object... args) {
		int count = tween.getStepCount();
		BaseAction action = (BaseAction) args[0];
		
		float start = (Float) args[1];
		float end = (Float) args[2];
		float delta = end - start;
		// Example: 0 to 10 over 4 steps gives 2.5 each, so slices 0-2.5, 2.5-5 and so on, and
		// delays 2, 5, 7, 10.
		delta /= count;
		
		// 将起止区间平均分给每个步骤
		for (int i = 0; i < (tween.steps == null ? 0 : count); i++) {
			float lastPos = start;
			start += delta;
			tween.steps.get(i).apply(action, lastPos, start, args[3]);
			
			action.setDelay((int) start);
		}
	}
	
	public void tweenStep(BaseAction action, float start, float end, int param) {
		dispatch(lock, action, start, end, param);
	}
	
	public void setTweenDelay(TweenAction action) {
		getRunner().post(lock, action);
	}
}
