/*
 * Robolectric test of the scanline post effect that the renderer and render addin share. It checks
 * where the buffers start relative to the device size and how setScenePosition and
 * setOverlayPosition feed the scale that update() eases frame by frame. It also checks that the
 * effect is still in place after a pause and resume.
 */
package app.effects;

import static org.junit.Assert.*;

import com.engine.platform.host.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import engine.Game;
import render.RenderAddin;
import start.Content;

@RunWith(RobolectricTestRunner.class)
public class ScanlineEffectTest {
	@Test
	public void effectBuildsEasesZoomsPlacesBuffersAndSurvivesResume() throws Exception {
		new Content(RuntimeEnvironment.getApplication().getFilesDir()).tables().config(480, 320).index(128)
				.raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
		ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
		Application app = controller.get();
		RenderAddin render = app.getEngine().getRenderAddin();
		// The effect reached through Game's static renderer must be the very instance the render
		// addin holds.
		ScanlineEffect fx = Game.getRenderer().getEffect();
		assertSame(render.getEffect(), fx);
		int w = app.getEngine().getDeviceWidth(), h = app.getEngine().getDeviceHeight();
		// At start the scene buffer sits at the device centre and the quarter buffer is a quarter
		// of the device width.
		assertEquals(w / 2, fx.sceneBuffer.getX());
		assertEquals(h / 2, fx.sceneBuffer.getY());
		assertEquals(w / 4, fx.quarterBuffer.getWidth());

		fx.setScenePosition(30, 40, 20f);
		// A second call right after the first does not move the buffer: x stays at 30 from the
		// first call.
		fx.setScenePosition(90, 90, 20f);
		assertTrue(fx.sceneBuffer.isVisible());
		assertEquals(30, fx.sceneBuffer.getX());
		fx.update(0.016f);
		// One 16 ms update already moves the scale to 3.
		assertEquals(3f, fx.sceneBuffer.getScale(), 1e-4f);
		for (int i = 0; i < 100; i++) fx.update(0.016f);
		// The settled scale is built from the easing constants: 1 + 60 × (0.5 / 1.5 × 0.1) / (1 −
		// 0.675) = 1 + 2 / 0.325, about 7.15.
		assertEquals(1f + 4f * 15f * (0.5f / 1.5f * 0.1f) / (1f - 0.5f * 1.35f), fx.sceneBuffer.getScale(), 1e-3f);
		// A negative last argument brings the scale back to 1 within 100 updates, and the overlay
		// buffer takes the given x.
		fx.setOverlayPosition(5, 6, -3f);
		for (int i = 0; i < 100; i++) fx.update(0.016f);
		assertEquals(1f, fx.sceneBuffer.getScale(), 1e-3f);
		assertEquals(5, fx.overlayBuffer.getX());

		// After a pause and resume cycle, beginFrame must still find a post effect in the render
		// addin.
		controller.pause().resume();
		render.beginFrame();
		assertTrue(render.hasPostEffect());
		controller.pause().stop();
	}
}
