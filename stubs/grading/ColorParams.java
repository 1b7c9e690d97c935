// Stand-in for the renderer's colour-combine settings: keeps the values it is given.
package grading;

public class ColorParams {

	private float brightness;
	private float contrast = 1.0f;
	private float saturation;
	private float gamma = 1.0f;

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public void setGamma(float gamma) {
		this.gamma = gamma;
	}
}
