// Stand-in for the renderer's glow pass: keeps its intensity, draws nothing.
package passes;

import postfx.Pass;

public class ModelLoader extends Pass {

	private float intensity;

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}
}
