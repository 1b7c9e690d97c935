/*
 * Holds pause and dispose flags and counts frames rendered while not paused; after onDispose, the
 * next onRender clears both flags and counting resumes.
 */
package engine;

public final class NativeBridge {

	private static volatile boolean paused;
	private static volatile boolean disposed;
	private static volatile long frames;

	private NativeBridge() {
	}

	public static void onPause() {
		paused = true;
	}

	public static void onResume() {
		paused = false;
		disposed = false;
	}

	public static void onRender() {
		if (disposed) {
			disposed = false;
			paused = false;
		}
		if (!paused) {
			frames++;
		}
	}

	public static void onDispose() {
		disposed = true;
		paused = true;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static long getFrameCount() {
		return frames;
	}
}
