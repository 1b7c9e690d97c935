/*
 * Sets up a running host for script tests. The constructor writes the standard content and the
 * main script, builds the activity, and runs 100 ms of frames so the script has started. Scripts
 * report by pushing to the global log array, which log reads and await polls.
 */
package js;

import com.engine.platform.host.Application;

import engine.GameEngine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import start.Content;

/** Writes the start content and a main script (with a log array) under the data path, starts the host and runs frames. */
public final class Host {
	public final Content content;
	public final Application app;
	public final GameEngine engine;

	public Host(String script) throws Exception {
		content = new Content(RuntimeEnvironment.getApplication().getFilesDir()).tables().config(480, 320).index(128).gameData(1)
				.raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
		script(script);
		app = Robolectric.buildActivity(Application.class).setup().get();
		engine = app.getEngine();
		frames(100);
	}

	public void script(String source) throws IOException {
		// The log array is prepended to every script, so script code can push to it without
		// declaring it.
		content.raw(Content.prefix(4) + Content.separator(4), ("var log = [];\n" + source).getBytes(StandardCharsets.UTF_8));
	}

	public void frames(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	public String log() throws Exception {
		return String.valueOf(engine.getScriptRuntime().evaluate("log.join(',')", "log"));
	}

	/** Runs frames until the log holds expected: results from other threads come back on a frame. */
	public String await(String expected) throws Exception {
		// At most 300 rounds, each sleeping 10 ms and running 20 ms of frames. If the expected
		// text never appears, the log is returned as it stands and the caller's assertion fails.
		for (int i = 0; i < 300 && !log().contains(expected); i++) {
			Thread.sleep(10);
			frames(20);
		}
		return log();
	}
}
