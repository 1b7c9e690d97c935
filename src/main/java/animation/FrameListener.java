package animation;

/**
 * Listener interface for animation frame events. Implementations respond to
 * keyframe activation and provide the duration offset applied between frames.
 */
public interface FrameListener {
	void onKeyframe(AnimationFrame frame, boolean skip);
	
	/**
	 * Added to a frame's duration in ticks. A sum below 0 counts as 0.
	 */
	int computeOffset(AnimationFrame frame);
}
