/*
 * Robolectric tests that write game content into the app's files directory, launch the Application
 * activity over it and advance the main looper. They check four things: frames run, stop while
 * paused and restart on resume; destroy clears the engine and the static StringTable prefixes; an
 * added listener gets small per-frame time steps; and a splash is drawn while loading is deferred,
 * with a relaunch rereading the tables.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.engine.platform.host.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import engine.GameEngine;
import engine.NativeBridge;
import plugins.EngineAddin;
import game.engine.StringTable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchRunsFramesAndTheLifecycleToDestroy() throws Exception {
		File data = RuntimeEnvironment.getApplication().getFilesDir();
		// The 480x320 config and the value 77 given to gameData are what the asserts below read
		// back as the virtual size and the random seed.
		new Content(data).tables().config(480, 320).index(128).gameData(77).products();
		ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
		Application app = controller.get();
		GameEngine engine = app.getEngine();
		assertNotNull(engine);
		assertEquals(480, engine.getVirtualWidth());
		assertEquals(320, engine.getVirtualHeight());
		assertEquals(77, engine.getGameDataAddin().getRandomSeed());
		long frames = NativeBridge.getFrameCount();
		// Idling moves the main-looper clock 200 ms forward and runs whatever frame tasks fall due
		// in that span, so the count must grow.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(NativeBridge.getFrameCount() > frames);
		controller.pause();
		assertTrue(NativeBridge.isPaused());
		frames = NativeBridge.getFrameCount();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// While paused no frame runs, so the same 200 ms of idling must leave the count as it was.
		assertEquals(frames, NativeBridge.getFrameCount());
		controller.resume();
		assertFalse(NativeBridge.isPaused());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(NativeBridge.getFrameCount() > frames);
		controller.pause().stop().destroy();
		assertNull(app.getEngine());
		assertTrue(NativeBridge.isPaused());
		assertNull(StringTable.prefixes);
	}

	@Test
	public void withoutASplashTheScreenGetsTheTimeSinceThePreviousFrame() throws Exception {
		new Content(RuntimeEnvironment.getApplication().getFilesDir()).tables().config(480, 320).index(128).gameData(1).products();
		Application app = Robolectric.buildActivity(Application.class).setup().get();
		// seen[0] keeps the largest dt and seen[1] counts update calls; an array lets the
		// anonymous listener write them.
		final float[] seen = {0, 0};
		app.addListener(new EngineAddin() {
			public void update(float dt) {
				seen[0] = Math.max(seen[0], dt);
				seen[1]++;
			}

			public void restore() {
			}

			public void flush() {
			}

			public void dispose() {
			}
		});
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(seen[1] > 0);
		assertTrue(seen[0] < 10);
	}

	@Test
	public void splashIsDrawnAndDefersLoadingAndARelaunchReloadsTheTables() throws Exception {
		File data = RuntimeEnvironment.getApplication().getFilesDir();
		String splashDir = data.getAbsolutePath() + "/splash/";
		// The splash directory goes to tables and a PNG is written under it, so the launch finds
		// an image to draw.
		new Content(data).tables(1, splashDir).config(480, 320).index(128).gameData(1).products().raw("splash/" + Content.separator(16), png());
		long start = System.currentTimeMillis();
		ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
		int[] draws = {0};
		GL20 gl = Gdx.gl20;
		// Wraps the current GL20 in a proxy that counts glDrawElements calls and forwards every
		// call to the original, so splash drawing shows up in draws[0].
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
			if (m.getName().equals("glDrawElements")) draws[0]++;
			return m.invoke(gl, a);
		});
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		assertNull(controller.get().getEngine());
		// the splash is drawn while the game loads
		assertTrue(draws[0] > 0);
		// Thread.sleep lets wall-clock time pass, which looper idling alone does not; the loop
		// gives up after 200 rounds, at least 10 s of sleep.
		for (int i = 0; i < 200 && controller.get().getEngine() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertNotNull(controller.get().getEngine());
		// The engine must arrive no sooner than 500 ms of wall time after launch began.
		assertTrue(System.currentTimeMillis() - start >= 500);
		controller.pause().stop().destroy();
		// Rewrites the tables and relaunches; prefixes[3] matching Content.prefix(3) shows the new
		// activity read them again.
		Content.data().tables();
		Application again = Robolectric.buildActivity(Application.class).setup().get();
		assertEquals(Content.prefix(3), StringTable.prefixes[3]);
		assertNotNull(again.getEngine());
	}

	/**
	 * Encodes a blank 4x4 ARGB image as PNG bytes for the splash file.
	 */
	private static byte[] png() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}
}
