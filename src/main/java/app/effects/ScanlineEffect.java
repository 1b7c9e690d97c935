/*
 * Builds and drives a post-processing pipeline of six passes. attach creates the passes and adds
 * them, update eases the scene pass's scale toward a target strength each frame, and restore
 * re-applies the enabled flag. When EffectPipeline is unsupported, attach returns before creating
 * the pipeline, so every other method stays a no-op through its null check. setScenePosition and
 * setOverlayPosition share one target strength, so the last call wins.
 */
package app.effects;

import com.engine.platform.host.Application;

import resource.ResourceBase;

import postfx.EffectPipeline;

import passes.ColorGradePass;
import passes.FrameBuffer;
import passes.ModelLoader;
import passes.RenderBuffer;
import passes.SceneManager;

import grading.ColorEffects;
import grading.ColorParams;

import event.Event;

import plugins.EngineAddin;
import plugins.EventHandler;

import engine.GameEngine;

public class ScanlineEffect extends ResourceBase implements EngineAddin, EventHandler
{
	public ModelLoader glowPass;
	public RenderBuffer sceneBuffer;
	public RenderBuffer overlayBuffer;
	public ColorGradePass colorGrade;
	public SceneManager grainLayer;
	public FrameBuffer quarterBuffer;
	private EffectPipeline pipeline;
	private boolean active;
	private boolean pulsing;
	private float smoothedStrength;
	private float targetStrength;
	
	/**
	 * Centers the scene pass with integer division, so 1280x720 gives 640,360, and clears the
	 * pulsing flag.
	 */
	private void resetPasses(int width, int height) {
		sceneBuffer.setOpacity(-0.1f);
		sceneBuffer.setPosition(width / 2, height / 2);
		glowPass.setIntensity(1.0f);
		grainLayer.setOpacity(1.0f);
		pipeline.reset();
		pulsing = false;
	}
	
	@Override
	public void attach(GameEngine engine) {
		// Registration and the app listener happen before the support check, so they apply even
		// when no pipeline is built.
		super.register(this);
		Application app = engine.getApplication();
		app.addListener(this);
		if (!EffectPipeline.isSupported()) {
			return;
		}
		// The pipeline's third argument is true only for the PC device type.
		boolean charging = app.getDeviceType() == Application.DeviceType.PC;
		int width = engine.getDeviceWidth();
		int height = engine.getDeviceHeight();
		active = true;
		pipeline = new EffectPipeline(false, true, charging);
		pipeline.attach(this);
		EffectPipeline.verbose = false;
		final float scale = 0.25f;
		// Quarter resolution: 1920x1080 gives 480x270, and the int cast truncates odd sizes.
		quarterBuffer = new FrameBuffer((int)(width * scale), (int)(height * scale));
		glowPass = new ModelLoader();
		sceneBuffer = new RenderBuffer(width, height);
		overlayBuffer = new RenderBuffer(width, height, false);
		final int flags = 
					ColorEffects.Modifier.TweakContrast.mask |
					ColorEffects.Modifier.PhosphorVibrance.mask |
					ColorEffects.Modifier.Scanlines.mask | 
					ColorEffects.Modifier.Tint.mask;
		colorGrade = new ColorGradePass(
			width, height, true, false,
			ColorEffects.Aberration.ChromaticAberrations, flags);
		ColorParams params = colorGrade.getParams();
		params.setBrightness(0.0f);
		params.setContrast(1.0f);
		params.setSaturation(0.0f);
		params.setGamma(1.0f);
		grainLayer = new SceneManager(width, height, true);
		pipeline.add(glowPass);
		pipeline.add(sceneBuffer);
		pipeline.add(overlayBuffer);
		pipeline.add(grainLayer);
		pipeline.add(colorGrade);
		pipeline.add(quarterBuffer);
		resetPasses(width, height);
	}
	
	/**
	 * The position is taken only when the overlay first becomes visible. Later calls just update
	 * the shared target strength, clamped to 0..15, so 20 becomes 15.
	 */
	public void setOverlayPosition(int x, int y, float strength) {
		if (pipeline == null) {
			return;
		}
		if (!overlayBuffer.isVisible()) {
			overlayBuffer.setVisible(true);
			overlayBuffer.setPosition(x, y);
		}
		targetStrength = strength;
		targetStrength = clamp(strength, 0.0f, 15.0f);
	}
	
	/**
	 * Clears the quarter buffer and records the inactive state; the pipeline itself takes that
	 * state on the next restore.
	 */
	public void disableEffect() {
		if (pipeline == null) {
			return;
		}
		quarterBuffer.clear();
		active = false;
	}
	
	@Override
	public void update(float dt) {
		if (pipeline == null) {
			return;
		}
		// Ease towards the target strength and scale the scene with it
		smoothedStrength = lerp(smoothedStrength * 1.5f, targetStrength / 1.5f, 0.1f) * 0.5f;
		float scale = smoothedStrength;
		// Trace with target 15 from 0: smoothed becomes lerp(0, 10, 0.1) * 0.5 = 0.5, so scale is
		// 3.0; the next frame gives 0.8375. It settles where s = 0.675s + t/30, about 1.54 for 15,
		// which gives a scale of about 7.15.
		sceneBuffer.setScale(scale * 4.0f + 1.0f);
		if (pulsing) {
			sceneBuffer.setOpacity(smoothedStrength * -0.1f);
		}
		colorGrade.update(dt);
	}
	
	/**
	 * Applies the flag from attach or disableEffect to the pipeline.
	 */
	@Override
	public void restore() {
		if (pipeline != null) {
			pipeline.setEnabled(active);
		}
	}
	
	/**
	 * False until attach has built a supported pipeline.
	 */
	public boolean isReady() {
		if (pipeline != null) {
			return pipeline.isComplete();
		}
		return false;
	}
	
	public void resetPipeline() {
		if (pipeline != null) {
			pipeline.reset();
		}
	}
	
	@Override
	public void dispose() {
		if (pipeline != null) {
			pipeline.dispose();
			pipeline = null;
		}
	}
	
	/**
	 * Same rule as setOverlayPosition, applied to the scene pass: the position is taken once, on
	 * first visibility.
	 */
	public void setScenePosition(int x, int y, float strength) {
		if (pipeline == null) {
			return;
		}
		if (!sceneBuffer.isVisible()) {
			sceneBuffer.setVisible(true);
			sceneBuffer.setPosition(x, y);
		}
		targetStrength = strength;
		targetStrength = clamp(strength, 0.0f, 15.0f);
	}
	
	@Override
	public void handleEvent(Event event, Object data) {
	}
	
	public void updatePipeline() {
		if (pipeline != null) {
			pipeline.update();
		}
	}
	
	@Override
	public void flush() {
		if (pipeline != null) {
			pipeline.flush();
		}
	}
	
	/**
	 * Bounds a value inclusively, so -3 gives 0 and 20 gives 15 for the 0..15 range used above.
	 */
	private static float clamp(float value, float min, float max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}
	
	private static float lerp(float from, float to, float t) {
		return from + t * (to - from);
	}
}
