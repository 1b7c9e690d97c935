/*
 * Command-line entry that runs StartRun through JUnitCore, prints each failure's trace and exits
 * with 0 on success or 1 otherwise.
 */
package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's start command: runs the host Activity under Robolectric (StartRun) and prints what it did. */
public final class Start {
	private Start() {
	}

	public static void main(String[] args) {
		// Turns off preinstrumented jars only when the property was not already set, for example
		// with -D.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = new JUnitCore().run(StartRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
