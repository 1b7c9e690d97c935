/*
 * Contract for producing animation data from a spec, an x/y position and float parameters r and s,
 * and for reporting visibility and the current animation state.
 */
package app.ui2;

import animation.AnimationData;
import animation.AnimationState;
import game.engine.Graphics;

public interface ControlFactory {
	
	public AnimationState getControl();

	public boolean isVisible();
	
	public AnimationData createControl(Graphics engine, ControlSpec spec,
			int x, int y, float r, float s);
	
}
