/*
 * Global, mutable flags for showing FPS and its text size.
 */
package debug;

public final class DebugConfig {
	public static boolean showFps = false;
	public static float fpsTextSize = 24f;

	private DebugConfig() {
	}
}
