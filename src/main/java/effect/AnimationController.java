package effect;

import com.badlogic.gdx.Gdx;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skeleton;

import com.badlogic.gdx.utils.Array;

public class AnimationController {

	private int currentIndex = -1;
	
	/**
	 * playing is true from a track's start until its completion; the other callbacks do nothing.
	 */
	private AnimationStateListener listener = new AnimationStateListener() {
		@Override
		public void start(TrackEntry entry) {
			playing = true;
		}
		
		@Override
		public void interrupt(TrackEntry entry) {
			
		}
		
		@Override
		public void event(TrackEntry entry, Event event) {
			
		}
		
		@Override
		public void end(TrackEntry entry) {
			
		}
		
		@Override
		public void complete(TrackEntry entry) {
			playing = false;
		}
		
		@Override
		public void dispose(TrackEntry entry) {
			
		}
	};
	private AnimationState animationState;
	private SkeletonData skeletonData;
	private boolean playing = false;
	
	public AnimationController(SkeletonActor actor) {
		this.skeletonData = actor.getSkeletonData();
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		animationState = new AnimationState(stateData);
		animationState.addListener(listener);
	}
	
	
	/**
	 * Once the current animation has completed, with a non-zero time scale, the next update
	 * restarts it from its beginning.
	 */
	public void update(SkeletonController controller, float delta, boolean _static) {
		Skeleton skeleton = controller.getSkeleton();
		if (!playing) {
			float timeScale = animationState.getTimeScale();
			if (timeScale != 0) {
				setAnimation(currentIndex, false);
				resetAnimation();
			}
		}
		// The pose is applied before time advances, so each frame shows the state from before this
		// step.
		animationState.apply(skeleton);
		animationState.update(Gdx.graphics.getDeltaTime());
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
	 * the next at 0.4 s. Without start, before any track or for an index past the animations, only
	 * the index is recorded.
	 */
	public void setAnimation(int value, boolean start) {
		if (start) {
			// switch to the new animation but keep the current track time
			if (currentIndex != -1 && skeletonData != null && currentIndex != value) {
				Array<Animation> anims = skeletonData.getAnimations();
				if (currentIndex < anims.size && value >= 0 && value < anims.size && this.animationState.getCurrent(0) != null) {
					Animation crtAnimation = anims.get(currentIndex);
					float time = this.animationState.getCurrent(0).getTrackTime();
					Animation nextAnimation = anims.get(value);
					this.animationState.setAnimation(0, nextAnimation, false);
					this.animationState.getCurrent(0).setTrackTime(time);
				}
			}
		}
		
		currentIndex = value;
		
	}
	
	public void resetAnimation() {
		if (currentIndex != -1 && skeletonData != null) {
			Array<Animation> anims = skeletonData.getAnimations();
			if (currentIndex < anims.size) {
				Animation nextAnimation = anims.get(currentIndex);
				this.animationState.setAnimation(0, nextAnimation, false);
			}
		}
	}
	
	public boolean isPlaying(boolean global) {
		return playing;
	}
}
