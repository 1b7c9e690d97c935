/*
 * Disposable scene action that takes a slide, scene and frame range, a label, and clearing.
 */
package actions;

import contract.Disposable;

public abstract class SceneAction implements Disposable {
	
	public abstract void setRange(int slideStart, int sceneStart, int frameStart, int frameStop, String sceneName);
	
	public abstract void setLabel(String label);
	
	public abstract void clear();
}
