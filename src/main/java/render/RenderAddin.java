/*
 * Gets its ScanlineEffect from a peer addin through the register broadcast, and then drives that
 * effect's pipeline per frame: reset, update at frame start, and flush for the post pass. Every
 * call is a no-op until an effect has arrived.
 */
package render;

import app.effects.ScanlineEffect;
import engine.GameEngine;
import event.Event;
import resource.ResourceBase;

/**
 * Runs the post effect (the ScanlineEffect addin) around each game frame; the host eases the
 * effect itself through its update(float).
 */
public class RenderAddin extends ResourceBase {
	private ScanlineEffect effect;

	@Override
	public void attach(GameEngine engine) {
		register(this);
	}

	/**
	 * Any ScanlineEffect a peer registers replaces the one held, and other components are ignored.
	 */
	@Override
	public void onEvent(Event event, Object component) {
		if (component instanceof ScanlineEffect) {
			effect = (ScanlineEffect) component;
		}
	}

	public ScanlineEffect getEffect() {
		return effect;
	}

	public void reset() {
		if (effect != null) {
			effect.resetPipeline();
		}
	}

	public void beginFrame() {
		if (effect != null) {
			effect.updatePipeline();
		}
	}

	/**
	 * The effect must both exist and report ready.
	 */
	public boolean hasPostEffect() {
		return effect != null && effect.isReady();
	}

	public void drawPostEffect() {
		if (effect != null) {
			effect.flush();
		}
	}

	@Override
	public void dispose() {
		effect = null;
	}
}
