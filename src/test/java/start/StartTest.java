package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.engine.platform.host.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import engine.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchCreatesEngineAndRunsFrames() throws Exception {
		File data = RuntimeEnvironment.getApplication().getFilesDir();
		new Content(data).tables().config(480, 320).index(128).raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
		ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
		Application app = controller.get();
		GameEngine engine = app.getEngine();
		assertNotNull(engine);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(app.getFps() >= 0);
		controller.pause().stop();
	}
}
