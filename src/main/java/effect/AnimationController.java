package effect;

import core.Platform;

import skeleton.Animation;
import skeleton.AnimationState;
import skeleton.AnimationState.AnimationStateListener;
import skeleton.AnimationState.Track;
import skeleton.AnimationStateData;
import skeleton.Event;
import skeleton.GameEngine;
import skeleton.Skeleton;

import utils.ObjectArray;

public class AnimationController {

	private int currentIndex = -1;
	
	/**
	 * playing is true from a track's start until its completion; the other callbacks do nothing.
	 */
	private AnimationStateListener listener = new AnimationStateListener() {
		@Override
		public void start(Track entry) {
			playing = true;
		}
		
		@Override
		public void interrupt(Track entry) {
			
		}
		
		@Override
		public void event(Track entry, Event event) {
			
		}
		
		@Override
		public void end(Track entry) {
			
		}
		
		@Override
		public void complete(Track entry) {
			playing = false;
		}
		
		@Override
		public void dispose(Track entry) {
			
		}
	};
	private AnimationState animationState;
	private GameEngine skeletonData;
	private boolean playing = false;
	
	public AnimationController(SkeletonActor actor) {
		this.skeletonData = actor.getSkeletonData();
		AnimationStateData dd = new AnimationStateData(skeletonData);
		animationState = new AnimationState(dd);
		animationState.addListener(listener);
	}
	
	
	/**
	 * While playing with a non-zero time scale, every update restarts the current animation from
	 * its beginning.
	 */
	public void update(SkeletonController controller, float delta, boolean _static) {
		Skeleton pedal = controller.getAnimationState();
		if (playing) {
			float time = animationState.getTimeScale();
			if (time != 0) {
				setAnimation(currentIndex, false);
				resetAnimation();
			}
		}
		// The pose is applied before time advances, so each frame shows the state from before this
		// step.
		animationState.apply(pedal);
		animationState.update(Platform.graphics.getDeltaTime());
	}
	/**
	 * After dispose only setTimeScale checks for null.
	 */
	public void dispose() {
		this.animationState = null;
		this.listener = null;
	}
	
	public void setTimeScale(float value) {
		if (this.animationState != null)
			this.animationState.setTimeScale(value);
	}
	
	/**
	 * With start, switching to another index keeps the track time: 0.4 s into one animation starts
	 * the next at 0.4 s. Without start only the index is recorded.
	 */
	public void setAnimation(int value, boolean start) {
		if (start) {
			// switch to the new animation but keep the current track time
			if (currentIndex != -1 && skeletonData != null && currentIndex != value) {
				ObjectArray anims = skeletonData.getAnimations();
				if (currentIndex < anims.size) {
					Animation crtAnimation = (Animation) anims.get(currentIndex);
					float time = this.animationState.getCurrent(0).getTime();
					Animation nextAnimation = (Animation) anims.get(value);
					this.animationState.setAnimation(0, nextAnimation, false);
					this.animationState.getCurrent(0).setTime(time);
				}
			}
		}
		
		currentIndex = value;
		
	}
	
	public void resetAnimation() {
		if (currentIndex != -1 && skeletonData != null) {
			ObjectArray anims = skeletonData.getAnimations();
			if (currentIndex < anims.size) {
				Animation nextAnimation = (Animation) anims.get(currentIndex);
				this.animationState.setAnimation(0, nextAnimation, false);
			}
		}
	}
	
	public boolean isPlaying(boolean global) {
		return playing;
	}
}
