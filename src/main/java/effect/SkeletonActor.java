/*
 * Wraps a shared skeleton data entry with its own scale and time step, passing draw and animation
 * calls through to that entry. Each actor takes one reference through obtain and gives it back
 * once in dispose.
 */
package effect;

import contract.Disposable;

import game.engine.Graphics;


public class SkeletonActor implements Disposable {

	private float scale, timeStep;
	private SkeletonData data;

	public SkeletonActor(String animationID, String atlasName, String skeletonName, float scale, float timeStep) {
		this.scale = scale;
		this.timeStep = timeStep;
		data = SkeletonData.obtain(animationID, atlasName, skeletonName);
	}
	
	public Object getObject(int actionId) {
		return data.getObject(actionId);
	}
	
	public com.esotericsoftware.spine.SkeletonData getSkeletonData() {
		return data.getSkeletonData();
	}
	
	public float getTimeStep() {
		return timeStep;
	}

	@Override
	public void dispose() {
		// Nulling after release makes a second dispose a no-op, so the shared reference count
		// drops only once.
		if (data != null) {
			data.dispose();
			data = null;
		}
	}

	/**
	 * Draws a skeleton actor
	 * @param x 屏幕X坐标
	 * @param y 屏幕Y坐标
	 */
	public void draw(Graphics screen, SkeletonController controller, int x, int y, boolean flip, 
			float scaleX, float scaleY, float rotation, byte alpha) {
		if (data != null) {
			// The actor's scale multiplies the caller's, so scale 2 with scaleX 1.5 draws at 3.
			data.draw(screen, controller, x, y, flip, 
					scaleX * scale, scaleY * scale, rotation, alpha);
		}
	}
	
	public void setAnimation(SkeletonController controller, int animationIndex, float time, boolean update) {
		if (data != null) {
			data.applyAnimation(controller, animationIndex, time, update);
		}
	}
	
	public boolean isValid() {
		if (this.data == null) {
			return false;
		} else {
			return this.data.isLoaded();
		}
	}
}
